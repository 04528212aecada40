/*
 * Binds each HomeModel's image resource and text into a home_item row for Home's grid. Taps are
 * routed by the row's current adapter position: row 0 opens BaseJoinGroups, and row 1 opens this
 * package's store page, falling back to the web URL when no store app handles it.
 */
package com.lorlavia.joinactivegroupsunlimit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.joinactivegroupsunlimit.JoinGroups.BaseJoinGroups;
import com.lorlavia.joinactivegroupsunlimit.Model.HomeModel;

import java.util.ArrayList;

class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    Context context;
    ArrayList<HomeModel> items;
    LayoutInflater inflater;
    public HomeAdapter(Context context, ArrayList<HomeModel> items) {
        this.context = context;
        this.items = items;
        // The inflater is built once from the given context and reused by every onCreateViewHolder
        // call.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {

        HomeModel model = items.get(position);

        holder.imageView.setImageResource(model.getImage());
        holder.textView.setText(model.getText());
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent lets
        // the row root's layout params resolve against it.
        return new HomeViewHolder(inflater.inflate(R.layout.home_item,parent,false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HomeViewHolder extends RecyclerView.ViewHolder{

        TextView textView;
        ImageView imageView;

        public HomeViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            textView = itemView.findViewById(R.id.text);

            // The listener is attached once per holder and reads the position only at click time.
            // A recycled holder therefore acts on the row it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) while the holder has no
                    // position. That value, and any position above 1, matches no case, so the tap
                    // does nothing.
                    switch (getAdapterPosition()) {

                        case 0:
                            context.startActivity(new Intent(context, BaseJoinGroups.class));

                            break;

                        case 1:
                            // This is the same store lookup as Home's back dialog: the market: URI
                            // first, then the web URL on ActivityNotFoundException.
                            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                context.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }

                            break;


                    }

                }
            });

        }


    }
}
