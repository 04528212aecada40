/*
 * Hosts the group screens in the R.id.relative container. It starts with GroupsListFragment and
 * swaps among three fragments as bottom-navigation items are picked, setting the action bar title
 * with each swap. It also logs the "one" and "two" values from the package-named preferences file
 * that MyApplication writes. Back leaves for Home rather than popping fragments.
 */
package com.lorlavia.joinactivegroupsunlimit.JoinGroups;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorlavia.joinactivegroupsunlimit.Home;
import com.lorlavia.joinactivegroupsunlimit.R;

import app.groups.ui.AddGroupFragment;
import app.groups.ui.GroupCategoriesFragment;

public class BaseJoinGroups extends AppCompatActivity {

    BottomNavigationView bottomNavigation;

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment back-stack entries are never popped by back.
        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing Home in the task, this
        // one included, and brings Home forward.
        startActivity(new Intent(this, Home.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_join_groups);
        getSupportActionBar().setTitle("Groups");
        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // When a key is absent, its default is the key name itself, so the log shows "one" or
        // "two".
        Log.d("BaseJoinGroups", "onCreate: " + prefs.getString("one", "one") + "--" + prefs.getString("two", "two"));
        bottomNavigation = findViewById(R.id.bottom_navigation);

        // Even the first fragment is added to the back stack.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.relative, new GroupsListFragment()).commit();

        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning true marks the item as selected. An unknown id returns false and
                // leaves the selection as it was.
                switch (item.getItemId()) {
                    case R.id.Groups:
                            // Each pick, even of the item already shown, creates a new fragment
                            // and adds one more back-stack entry.
                            getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.relative, new GroupsListFragment()).commit();

                            getSupportActionBar().setTitle("Groups");


                        return true;
                    case R.id.Categories:
                        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.relative, new GroupCategoriesFragment()).commit();
                        getSupportActionBar().setTitle("Categories");

                        return true;
                    case R.id.Add_Group:
                        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.relative, new AddGroupFragment()).commit();
                        getSupportActionBar().setTitle("Add Group");

                        return true;

                }
                return false;
            }

        });

    }
}
