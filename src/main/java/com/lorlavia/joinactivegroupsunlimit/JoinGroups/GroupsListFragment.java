/*
 * Shows a list of groups that grows page by page from ApiService.getGroups, appending each page to
 * the list that JoinGroupAdapter also holds. onCreateView sets up the banner, starts an
 * interstitial load, builds the RecyclerView and its scroll listener, creates groupService and
 * asks for the first page. groupService has to exist before fetchGroups runs, because fetchGroups
 * uses it without a check. The scroll listener asks for the next page when the last row shows and
 * loadingMore is clear, and the response and failure paths clear loadingMore and the spinners
 * again. Unsuccessful and failed requests are repeated 3000 ms later with the same offset.
 */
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

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModel;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModelList;
import com.lorlavia.joinactivegroupsunlimit.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import network.ApiClient;
import network.ApiService;
import network.ConnectionChecker;
import utils.Toaster;

/**
 * Public group list fetched page by page with no user key. It shows a banner and tries to use an
 * interstitial each time onResume runs.
 */
public class GroupsListFragment extends Fragment {



    RecyclerView recyclerView;
    SpinKitView spinKit,spinKitBottom;
    /**
     * The one list that both this fragment and JoinGroupAdapter read; fetchGroups only appends to
     * it, so rows already shown keep their positions.
     */
    ArrayList<GroupListModel> groups;
    public ApiService groupService;
    /**
     * Sent to getGroups as the page position; starts at 0, and after each successful response it
     * is replaced by getTotalCount rather than added to.
     */
    int offset=0;

    /**
     * Set by the scroll listener just before it calls fetchGroups and cleared in both onResponse
     * paths and in onFailure, so a fling past the last row starts one request rather than one per
     * scroll event.
     */
    boolean loadingMore=false;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Reassigned on each loadInterstitialAd call; the banner request in onCreateView is a separate
     * local variable of the same name.
     */
    AdRequest adRequest;




    public GroupsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();


        // A ready ad is shown here, and its onAdShowedFullScreenContent callback then clears the
        // field. With no ad ready, a load starts instead, and the ad it brings can only be shown
        // on a later onResume.
        if (interstitialAd != null)
        {
            interstitialAd.show(getActivity());
            Log.d("GroupsList", "showingad: true ");

        }
        else
        {
            Log.d("GroupsList", "showingad: false ");

            loadInterstitialAd();
        }
        // Only warns the user; fetchGroups goes on retrying by itself whatever this check finds.
        if(!ConnectionChecker.isConnected(getActivity()))
        {
            Toaster.show(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);

        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_groups_list, container, false);

        // The empty listener means nothing waits for initialization, so the banner and
        // interstitial requests below go out at once.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adView = view.findViewById(R.id.banner1);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);


        // Only onAdLoaded acts: it makes the banner VISIBLE once an ad arrives, and the other
        // callbacks leave the banner as it was.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }
        });

        loadInterstitialAd();

        recyclerView = view.findViewById(R.id.recyclerView);
        spinKit = view.findViewById(R.id.spin_kit);
        spinKitBottom = view.findViewById(R.id.spin_kit_bottom);
        groups = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same groups object, so a notifyDataSetChanged after fetchGroups
        // appends a page is all it needs to show the new rows.
        recyclerView.setAdapter(new JoinGroupAdapter(getActivity(),groups));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Fires when the last row is on screen. For example, with 20 groups loaded, the
                // next page starts when position 19 is the last visible one. On an empty list,
                // findLastVisibleItemPosition gives NO_POSITION (-1), which equals
                // groups.size()-1, so the test can also pass before the first page arrives.
                if(!loadingMore && layoutManager!=null && layoutManager.findLastVisibleItemPosition()==groups.size()-1)
                {
                    spinKitBottom.setVisibility(View.VISIBLE);
                    loadingMore=true;
                    // A successful response has already moved offset on to getTotalCount.
                    fetchGroups();
                }
            }
        });



        groupService = ApiClient.getClient().create(ApiService.class);

        // The first page is requested without setting loadingMore.
        fetchGroups();


        return view;
    }

    private void fetchGroups()
    {
        // A retry that comes after the fragment has gone asks nothing.
        if (!isAdded()) return;
        try {

            // Retrofit sends the request in the background and answers through onResponse or
            // onFailure; the surrounding try only covers exceptions thrown while the call is
            // created and queued.
            groupService.getGroups(offset).enqueue(new Callback<GroupListModelList>() {
                @Override
                public void onResponse(Call<GroupListModelList> call, Response<GroupListModelList> response) {

                    if (response.isSuccessful()) {
                        groups.addAll(response.body().getValue());
                        // If getTotalCount returns 20, the next call sends offset 20, whatever the
                        // number of items this page held.
                        offset = response.body().getTotalCount();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // spinKit is hidden on the first result and never shown again here; later
                        // pages show only spinKitBottom, which the scroll listener turns on.
                        spinKit.setVisibility(View.GONE);
                        loadingMore=false;
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                    } else {

                        // Both this path and the failure callback reset the spinners and
                        // loadingMore before calling fetchGroups again after 3000 ms with the same
                        // offset.
                        loadingMore=false;
                        spinKit.setVisibility(View.GONE);
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                        // The retry runs through a new Handler on the current thread with the
                        // offset unchanged, so the same page is asked for again.
                        new Handler().postDelayed(() -> fetchGroups(), 3000);
                    }
                }

                @Override
                public void onFailure(Call<GroupListModelList> call, Throwable throwable) {

                    Log.d("GroupsList", "onFailure: " + throwable.getMessage());
                    spinKit.setVisibility(View.GONE);
                    loadingMore=false;
                    if (spinKitBottom.getVisibility() == View.VISIBLE)
                        spinKitBottom.setVisibility(View.GONE);
                    // The error text is logged, then the request is repeated 3000 ms later, just
                    // as on an unsuccessful response.
                    new Handler().postDelayed(() -> fetchGroups(), 3000);
                }
            });

        }catch (Exception ex)
        {
            // Reached when creating or queueing the call throws; a toast tells the user, and the
            // same 3000 ms retry is posted, with loadingMore left as it was.
            Toast.makeText(getActivity(), "There is some error, trying again in 3 Seconds.", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchGroups();
                }
            },3000);
        }
    }

    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        // The ad unit comes from the fullscreen_id string resource; the result arrives later
        // through the callbacks below, and until then interstitialAd keeps its current value.
        InterstitialAd.load(getActivity(), getResources().getString(R.string.fullscreen_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.i("GroupsList", loadAdError.getMessage());

                        // A failed load leaves the field null, so the next onResume starts another
                        // load.
                        interstitialAd = null;


                        Log.d("GroupsList", "onAdLoaded: false ");
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        // From here on, the next onResume shows this ad.
                        interstitialAd = ad;

                        Log.d("GroupsList", "onAdLoaded: true ");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {

                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                Log.d("TAG", "The ad failed to show.");
                            }



                            @Override
                            public void onAdShowedFullScreenContent() {

                                // Clearing the field means the next onResume starts a new load
                                // instead of reusing this ad.
                                interstitialAd = null;

                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

}
