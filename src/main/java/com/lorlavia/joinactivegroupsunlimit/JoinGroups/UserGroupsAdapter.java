/*
 * Shows the user's groups from the list that ManageGroups fills and lets the user delete one
 * through its row button. A tap opens a confirm dialog; Delete then shows a progress dialog and
 * calls ApiService.deleteGroup with the group's own key and id, and each of the three result paths
 * dismisses that dialog. On a successful response, the group is removed from the shared list, the
 * adapter is told which row went, and listener.onStateChanged(true) lets the host react. Only the
 * button has a click listener, so tapping elsewhere on a row does nothing.
 */
package com.lorlavia.joinactivegroupsunlimit.JoinGroups;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModel;
import com.lorlavia.joinactivegroupsunlimit.R;

import java.util.ArrayList;

import app.groups.ui.StateListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import network.ApiClient;
import network.ApiService;
import utils.Toaster;

class UserGroupsAdapter extends RecyclerView.Adapter<UserGroupsAdapter.UserGroupViewHolder> {

    /**
     * Used for the inflater, the preferences, both dialogs and the toasts; ManageGroups passes
     * itself, so the dialogs attach to an activity window.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * The same object ManageGroups appends pages to; deletes remove groups from it here.
     */
    ArrayList<GroupListModel> groups;
    /**
     * Called with true after each successful delete, and never with false in this class.
     */
    StateListener listener;

    public UserGroupsAdapter(Context context, ArrayList<GroupListModel> items, StateListener listener)
    {
        this.context=context;
        this.groups=items;
        this.listener=listener;
        this.inflater=LayoutInflater.from(context);

        // Same preference file and name as ManageGroups. ManageGroups builds this adapter before
        // its own check, so on a first run this is the write that stores the key ManageGroups then
        // reads as userKey.
        if(!context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).contains("key"))
        {
            context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).edit().putString("key", Build.MODEL+"--"+System.currentTimeMillis()).commit();
        }

        context.getSharedPreferences(context.getPackageName(),Context.MODE_PRIVATE).getString("key","adminkey");
    }

    @Override
    public UserGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserGroupViewHolder(inflater.inflate(R.layout.user_groups, parent, false));
    }

    @Override
    public void onBindViewHolder(UserGroupViewHolder holder, int position) {

        // RecyclerView passes a position from 0 to getItemCount()-1, and getItemCount reads this
        // same list.
        GroupListModel group=groups.get(position);

        // An exception is swallowed and the holder keeps its previous text; a null name shows as
        // an empty title.
        try{
            holder.title.setText(capitalizeWords(group.getGroupName()));
            holder.category.setText(group.getGroupCategory());
        }catch (Exception ex){}

    }

    /**
     * Same rule as in JoinGroupAdapter: "my  GROUP" becomes "My Group". A null argument gives "".
     */
    private String capitalizeWords(String str){
        if (str==null) return "";
        String[] words = str.toLowerCase().split(" ");
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<words.length;i++) {
            String word = words[i];
            // The space goes before every non-empty word after index 0, so empty pieces from
            // doubled spaces add nothing. A leading space, however, gives an empty first piece,
            // and the output keeps one leading space: " chat" becomes " Chat".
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
        // Follows the shared list, so pages added by ManageGroups and rows deleted here both
        // change the count.
        return groups.size();
    }

    class UserGroupViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        TextView category;
        AppCompatButton button;


        public UserGroupViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textView);
            category = itemView.findViewById(R.id.category);
            button = itemView.findViewById(R.id.button);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A new dialog is built for each tap; its title uses the row's position at tap
                    // time.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(capitalizeWords(groups.get(getAdapterPosition()).getGroupName()));

                    // setCancelable(false) means the back key and taps outside do not close the
                    // dialog; only Delete or Cancel does.
                    builder.setMessage("Are You Sure You Want to Delete This Group From Our Records?")
                            .setCancelable(false)
                            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Not cancelable, so the user waits for the server; every
                                    // callback path below dismisses it.
                                    final ProgressDialog progressDialog = new ProgressDialog(context);
                                    progressDialog.setCancelable(false);
                                    progressDialog.setTitle("Please Wait");

                                    progressDialog.show();

                                    // Each delete builds a fresh ApiService from ApiClient rather
                                    // than reusing ManageGroups' groupService.
                                    ApiService client= ApiClient.getClient().create(ApiService.class);

                                    final GroupListModel group = groups.get(getAdapterPosition());
                                    // The key sent is the group's own getKey(), not the device key
                                    // ManageGroups sends when listing.
                                    String key = group.getKey();

                                    // Inside the callbacks the group's row is looked up when the response
                                    // arrives, as rows may have moved since Delete was tapped.
                                    client.deleteGroup(key,group.getId()).enqueue(new Callback<String>() {
                                        @Override
                                        public void onResponse(Call<String> call, Response<String> response) {

                                            if(response.isSuccessful())
                                            {
                                                progressDialog.dismiss();
                                                // The server's reply text becomes the toast message.
                                                Toaster.show(context, response.body().toString(), Toast.LENGTH_SHORT, 1);

                                                // The item leaves the list before the adapter calls
                                                // below, so getItemCount() already returns the
                                                // reduced size.
                                                int position = groups.indexOf(group);
                                                groups.remove(position);
                                                // notifyItemRemoved animates the row out, and
                                                // notifyItemRangeChanged from the same position
                                                // rebinds the rows that moved up.
                                                UserGroupsAdapter.this.notifyItemRemoved(position);
                                                UserGroupsAdapter.this.notifyItemRangeChanged(position,groups.size());

                                                // Tells the host a delete finished; ManageGroups
                                                // responds by showing or loading an interstitial.
                                                listener.onStateChanged(true);
                                            }
                                            else{
                                                progressDialog.dismiss();
                                                // The list and rows stay unchanged, so the user can
                                                // tap Delete again.
                                                Toaster.show(context, "Error, Please Try Again Later", Toast.LENGTH_SHORT, 3);
                                            }

                                        }

                                        @Override
                                        public void onFailure(Call<String> call, Throwable throwable) {

                                            progressDialog.dismiss();
                                            // On a network or conversion failure, the same message
                                            // shows and the list is left unchanged.
                                            Toaster.show(context, "Error, Please Try Again Later", Toast.LENGTH_SHORT, 3);
                                        }
                                    });
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancel only closes the dialog; no request is sent.
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            });

        }
    }
}
