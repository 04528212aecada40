/*
 * Binds a grid of categories for a RecyclerView, pairing each image URL with the label at the same
 * position and loading the image with Picasso. Tapping a cell opens ClickOnCategory with that
 * label as the category extra. The item count comes from the URL list alone, so a position with no
 * label leaves its text unset because the array read's exception is swallowed.
 */
package app.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.ClickOnCategory;
import com.lorlavia.joinactivegroupsunlimit.R;

import java.util.ArrayList;

class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    ArrayList<String> imageUrls;
    Context context;
    String[] labels;
    LayoutInflater inflater;
    // data is passed into the constructor
    public CategoryAdapter(Context context, ArrayList<String> imageUrls,String[] labels) {
        this.context=context;
        this.imageUrls=imageUrls;
          this.labels=labels;
        this.inflater = LayoutInflater.from(context);
    }

    // inflates the cell layout from xml when needed
    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.group_category_item , parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        try {
            // Exceptions thrown while starting the load appear as a toast of the message followed
            // by the URL.
            Picasso.get().load(imageUrls.get(position)).into(holder.imageView);
        }catch (Exception e)
        {
            Toast.makeText(context, e.getMessage()+imageUrls.get(position), Toast.LENGTH_SHORT).show();
        }
        try {
            holder.textView.setText(labels[position]);
        }catch (Exception e)
        {

        }


    }

    // total number of cells
    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    // stores and recycles views as they are scrolled off screen
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.image);
            textView=itemView.findViewById(R.id.text);
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try
                    {
                   // getAdapterPosition gives the cell's position at click time, so the label
                   // matches the row currently bound. The catch retries with
                   // FLAG_ACTIVITY_NEW_TASK for a context that cannot start activities without it.
                   context.startActivity(new Intent(context,ClickOnCategory.class).putExtra("category",labels[getAdapterPosition()]));
                    }
                    catch (Exception e)
                    {

                         context.startActivity(new Intent(context,ClickOnCategory.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("category",labels[getAdapterPosition()]));
                    }


                }
            });

        }

    }

}
