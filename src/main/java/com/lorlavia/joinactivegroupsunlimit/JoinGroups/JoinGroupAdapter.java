package com.lorlavia.joinactivegroupsunlimit.JoinGroups;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModel;
import com.lorlavia.joinactivegroupsunlimit.R;

import java.util.ArrayList;

/**
 * Holds the same list object GroupsListFragment appends to; the fragment calls
 * notifyDataSetChanged() on this adapter after each page.
 */
class JoinGroupAdapter extends RecyclerView.Adapter<JoinGroupAdapter.JoinGroupViewHolder> {

    LayoutInflater inflater;
    ArrayList<GroupListModel> groups;
    Context context;
    public JoinGroupAdapter(Context context, ArrayList<GroupListModel> items) {
        this.context=context;
        this.groups = items;
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public JoinGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JoinGroupViewHolder(inflater.inflate(R.layout.grouplist_item, parent, false));
    }

    /**
     * Lower-cases the whole string, then upper-cases the first letter of each space-separated
     * word. Runs of spaces collapse to one, so "FRIENDS  of  CHAT" becomes "Friends Of Chat". A
     * null argument gives "".
     */
    private String capitalizeWords(String str){
        if (str==null) return "";
        String[] words = str.toLowerCase().split(" ");
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<words.length;i++) {
            String word = words[i];
            // A space goes only before a non-empty word that is not first, so " chat" gives "
            // Chat" with one leading space.
            if (i > 0 && word.length() > 0) {
                sb.append(" ");
            }
            if (word.length() > 0) {
                String cap = word.substring(0, 1).toUpperCase() + word.substring(1);
                sb.append(cap);
            }
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(final JoinGroupViewHolder holder, int position) {
        GroupListModel group=groups.get(position);

        // Any exception is swallowed, and the recycled holder keeps its old text; a null name shows
        // as an empty title.
        try{
            holder.title.setText(capitalizeWords(group.getGroupName()));
            holder.category.setText(group.getGroupCategory());
        }catch (Exception ex){}

    }

    class JoinGroupViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView category;
        AppCompatButton joinButton;


        public JoinGroupViewHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.textView);
            category=itemView.findViewById(R.id.category);
            joinButton = itemView.findViewById(R.id.button);

            // The row, button, category and title all open the same link.
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    joinGroup(getAdapterPosition());

                }
            });

            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinGroup(getAdapterPosition());
                }
            });

            category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinGroup(getAdapterPosition());
                }
            });

            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    joinGroup(getAdapterPosition());
                }
            });
        }


        private void joinGroup(int position) {
            // No position while the list is being laid out again: the tap is dropped.
            if (position==RecyclerView.NO_POSITION) return;
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(groups.get(position).getGroupLink()));
                // The package pin targets the messaging app directly. If startActivity throws, the
                // catch below opens the link through a chooser with no package set.
                i.setPackage("com.whatsapp");
                context.startActivity(i);
            }  catch (Exception e){
                // WhatsApp Messenger might not be installed.

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(groups.get(position).getGroupLink()));
                context.startActivity(Intent.createChooser(i, "Join Group Via"));
            }

        }
    }


}
