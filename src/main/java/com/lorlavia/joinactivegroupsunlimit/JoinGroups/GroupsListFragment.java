package com.lorlavia.joinactivegroupsunlimit.JoinGroups;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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

import n6.d_2;
import n6.t_2;
import network.ApiClient;
import network.ApiService;
import network.ConnectionChecker;
import utils.Toaster;

/**
 * Public group list fetched page by page with no user key. It shows a banner and tries to use an
 * interstitial each time K0 runs.
 */
public class GroupsListFragment extends Fragment {



    RecyclerView recyclerView;
    SpinKitView spinKit,spinKitBottom;
    ArrayList<GroupListModel> groups;
    public ApiService groupService;
    int offset=0;

    boolean loadingMore=false;
    private AdView adView;
    private l2.a_2 interstitialAd;
    c2.e_2 adRequest;




    public GroupsListFragment() {
        // Required empty public constructor
    }

    /**
     * A ready interstitial is used each time this runs; otherwise a load starts so one may be
     * ready next time. The connectivity check only shows a toast and does not stop fetching.
     */
    @Override
    public void K0() {
        super.K0();


        if (interstitialAd != null)
        {
            interstitialAd.d(i());
            Log.d("GroupsList", "showingad: true ");

        }
        else
        {
            Log.d("GroupsList", "showingad: false ");

            loadInterstitialAd();
        }
        if(!ConnectionChecker.isConnected(i()))
        {
            Toaster.show(i(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);

        }
    }



    @Override
    public View t0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_groups_list, container, false);

        m_2.a(i(), new h2.c_2() {
            @Override
            public void a(h2.b_2 initializationStatus) {

            }
        });

        adView = (AdView) view.findViewById(R.id.banner1);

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

            @Override
            public void m() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void q() {

            }
        });

        loadInterstitialAd();

        recyclerView = view.findViewById(R.id.recyclerView);
        spinKit = view.findViewById(R.id.spin_kit);
        spinKitBottom = view.findViewById(R.id.spin_kit_bottom);
        groups = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        recyclerView.setAdapter(new JoinGroupAdapter(i(),groups));

        recyclerView.k(new RecyclerView.t_2() {
            @Override
            public void b(RecyclerView recyclerView, int dx, int dy) {
                super.b(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // On an empty list groups.size()-1 is -1. loadingMore is set before fetchGroups so
                // further scroll events start no second request.
                if(!loadingMore && layoutManager!=null && layoutManager.a2()==groups.size()-1)
                {
                    spinKitBottom.setVisibility(View.VISIBLE);
                    loadingMore=true;
                    // This raised offset is sent once; a successful response then replaces it with
                    // getTotalCount.
                    offset+=10;
                    fetchGroups();
                }
            }
        });



        // Must be set before the first fetchGroups call below.
        groupService = ApiClient.getClient().b(ApiService.class);

        fetchGroups();


        return view;
    }

    private void fetchGroups()
    {
        try {

            groupService.getGroups(offset).V(new d_2<GroupListModelList>() {
                @Override
                public void a(n6.b_2<GroupListModelList> call, t_2<GroupListModelList> response) {

                    // There is no empty-state view here, so an empty first page only hides the
                    // spinner.
                    if (response.d()) {
                        groups.addAll(response.a().getValue());
                        offset = response.a().getTotalCount();
                        recyclerView.getAdapter().h();
                        spinKit.setVisibility(View.GONE);
                        loadingMore=false;
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                    } else {

                        // Both this path and the failure callback reset the spinners and
                        // loadingMore before calling fetchGroups again with the same offset.
                        loadingMore=false;
                        spinKit.setVisibility(View.GONE);
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                        fetchGroups();
                    }
                }

                @Override
                public void b(n6.b_2<GroupListModelList> call, Throwable throwable) {

                    Log.d("GroupsList", "onFailure: " + throwable.getMessage());
                    spinKit.setVisibility(View.GONE);
                    loadingMore=false;
                    if (spinKitBottom.getVisibility() == View.VISIBLE)
                        spinKitBottom.setVisibility(View.GONE);
                    fetchGroups();
                }
            });

        }catch (Exception ex)
        {
            // The retry is posted 3000 ms later, matching the toast text.
            Toast.makeText(i(), "There is some error, trying again in 3 Seconds.", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchGroups();
                }
            },3000);
        }
    }

    private void loadInterstitialAd() {
        adRequest = new c2.e_2.a_2().c();
        l2.a_2.a(i(), K().getString(R.string.fullscreen_id), adRequest,
                new l2.b_2() {
                    @Override
                    public void a(j_2 loadAdError) {

                        Log.i("GroupsList", loadAdError.c());

                        interstitialAd = null;


                        Log.d("GroupsList", "onAdLoaded: false ");
                    }

                    @Override
                    public void b(l2.a_2 ad) {

                        interstitialAd = ad;

                        Log.d("GroupsList", "onAdLoaded: true ");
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

                                // Clearing the field means the next K0 starts a new load instead
                                // of reusing this ad.
                                interstitialAd = null;

                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

}
