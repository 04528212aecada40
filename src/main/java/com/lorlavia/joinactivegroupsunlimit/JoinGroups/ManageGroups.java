package com.lorlavia.joinactivegroupsunlimit.JoinGroups;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c2.i_2;
import c2.j_2;
import c2.m_2;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModel;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModelList;
import com.lorlavia.joinactivegroupsunlimit.R;

import java.util.ArrayList;

import app.groups.ui.StateListener;
import n6.t_2;
import network.ApiClient;
import network.ApiService;
import network.ConnectionChecker;
import utils.Toaster;

/**
 * Lists the groups stored under this device's key and loads more as the user scrolls. After each
 * delete reported by UserGroupsAdapter it uses or loads an interstitial.
 */
public class ManageGroups extends g.b_2 implements StateListener {

    RecyclerView recyclerView;
    SpinKitView spinKit,spinKitBottom;
    ArrayList<GroupListModel> groups;
    public ApiService groupService;
    /**
     * Sent with every request. After a successful response it holds the server's getTotalCount
     * value, not a running sum of page sizes.
     */
    int offset=0;
    LinearLayout noGroupsLayout;

    /**
     * Lets only one paging request run at a time. Every response path, success or failure, sets it
     * back to false.
     */
    boolean loadingMore=false;

    private AdView adView;
    private l2.a_2 interstitialAd;
    c2.e_2 adRequest;

    String userKey;




    /**
     * Returns true after onBackPressed so the action counts as handled.
     */
    @Override
    public boolean H() {
        onBackPressed();
        return true;
    }

    /**
     * UserGroupsAdapter calls this with true after each successful delete. A ready ad is used;
     * otherwise a load starts, so this call shows nothing and a later one may.
     */
    @Override
    public void onStateChanged(boolean isAdded) {


        if (isAdded) {
            if (interstitialAd != null)
            {
                interstitialAd.d(ManageGroups.this);

            }
            else
            {
                loadInterstitialAd();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_groups);
        m_2.a(this, new h2.c_2() {
            @Override
            public void a(h2.b_2 initializationStatus) {

            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        spinKit = findViewById(R.id.spin_kit);
        spinKitBottom = findViewById(R.id.spin_kit_bottom);
        groups = new ArrayList<>();
        noGroupsLayout=findViewById(R.id.noGroupsLayout);

        adView = findViewById(R.id.banner1);

        c2.e_2 adRequest = new c2.e_2.a_2().c();

        adView.b(adRequest);



        adView.setAdListener(new c2.b_2() {
            @Override
            public void M() {

            }

            @Override
            public void e() {

            }

            @Override
            public void f(j_2 loadAdError) {

            }

            // The banner is made visible only here, once this callback fires.
            @Override
            public void m() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void q() {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new UserGroupsAdapter(ManageGroups.this,groups,ManageGroups.this));

        loadInterstitialAd();

        B().u("Manage Your Groups");
        B().s(true);

        // commit writes synchronously, so the read below sees the value. The key is the device
        // model, two dashes, then epoch milliseconds. It is written once and reused on later
        // launches.
        if(!getSharedPreferences(getPackageName(),MODE_PRIVATE).contains("key"))
        {
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("key", Build.MODEL+"--"+System.currentTimeMillis()).commit();
        }

        // The "adminkey" default is returned only if the key above is absent.
        userKey = getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("key","adminkey");

        recyclerView.k(new RecyclerView.t_2() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // On an empty list groups.size()-1 is -1. loadingMore is set before fetchGroups so
                // scroll events during the request start no second one.
                if(!loadingMore && layoutManager!=null && layoutManager.a2()==groups.size()-1)
                {
                    spinKitBottom.setVisibility(View.VISIBLE);
                    loadingMore=true;
                    // The request about to be sent uses this raised offset; the response then
                    // replaces it with getTotalCount.
                    offset+=10;
                    fetchGroups();
                }
            }
        });



        // Must be set before the first fetchGroups call below.
        groupService = ApiClient.getClient().b(ApiService.class);

        fetchGroups();

    }

    private void fetchGroups()
    {   try {

        groupService.getUserGroups(userKey, offset).V(new n6.d_2<GroupListModelList>() {
            @Override
            public void a(n6.b_2<GroupListModelList> call, t_2<GroupListModelList> response) {

                // Pages are appended; nothing in this class clears the list.
                if (response.d()) {
                    groups.addAll(response.a().getValue());
                    offset = response.a().getTotalCount();
                    // The empty-state layout is only made visible; nothing in this class hides it
                    // again.
                    if (groups.size() == 0) {

                        noGroupsLayout.setVisibility(View.VISIBLE);

                        spinKit.setVisibility(View.GONE);
                        recyclerView.getAdapter().h();
                        loadingMore=false;
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                    } else {
                        recyclerView.getAdapter().h();
                        spinKit.setVisibility(View.GONE);
                        loadingMore=false;
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                    }
                } else {

                    // Both this path and the failure callback clear the spinners and loadingMore
                    // before calling fetchGroups again with the same offset.
                    loadingMore=false;
                    spinKit.setVisibility(View.GONE);
                    if (spinKitBottom.getVisibility() == View.VISIBLE)
                        spinKitBottom.setVisibility(View.GONE);
                    fetchGroups();
                }
            }

            @Override
            public void b(n6.b_2<GroupListModelList> call, Throwable throwable) {

                Log.d("ManageGroups", "onFailure: "+throwable.getMessage());

                spinKit.setVisibility(View.GONE);
                loadingMore=false;
                if (spinKitBottom.getVisibility() == View.VISIBLE)
                    spinKitBottom.setVisibility(View.GONE);
                fetchGroups();
            }
        });

    }catch (Exception ex)
    {
        // The retry is posted 3000 ms later, matching the toast text, on a Handler for the current
        // thread.
        Toast.makeText(this, "There is some error, trying again in 3 Seconds.", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGroups();
            }
        },3000);
    }
    }



    @Override
    protected void onResume() {
        super.onResume();

        if(!ConnectionChecker.isConnected(getApplicationContext()))
        {
            Toaster.show(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);

        }
    }

    private void loadInterstitialAd() {
        adRequest = new c2.e_2.a_2().c();
        l2.a_2.a(this, getResources().getString(R.string.fullscreen_id), adRequest,
                new l2.b_2() {
                    @Override
                    public void a(j_2 loadAdError) {

                        Log.i("ManageGroups", loadAdError.c());

                        interstitialAd = null;

                    }

                    @Override
                    public void b(l2.a_2 ad) {

                        interstitialAd = ad;
                        Log.i("ManageGroups", "onAdLoaded");
                        interstitialAd.b(new i_2() {
                            @Override
                            public void b() {

                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void c(c2.a_2 adError) {

                                Log.d("TAG", "The ad failed to show.");
                            }



                            @Override
                            public void e() {

                                // The field is cleared once callback e() fires, so each loaded ad
                                // is used at most once and the next onStateChanged loads a new
                                // one.
                                interstitialAd = null;

                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
