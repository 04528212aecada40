/*
 * Shows the groups of one category, a page at a time, from the server. fetchGroups sends the
 * category and the page offset to apiService. On success it appends the rows to groupList, which
 * JoinGroupAdapter shares, and moves page forward. The scroll listener starts the next fetch when
 * the last row is visible, and the loading flag stops it from starting another while one is
 * pending. Unsuccessful replies, failures and exceptions all retry after 3000 ms. The screen also
 * loads a banner ad and an interstitial, and shows the interstitial on resume once one is held.
 */
package com.lorlavia.joinactivegroupsunlimit.JoinGroups;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.ApiClient;
import network.ApiService;
import network.ConnectionChecker;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.github.ybq.android.spinkit.SpinKitView;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModel;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModelList;
import com.lorlavia.joinactivegroupsunlimit.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.Toaster;

public class ClickOnCategory extends AppCompatActivity {
    RecyclerView recyclerView;
    ArrayList<GroupListModel> groupList;
    /**
     * Offset sent with each request. Example: the first request sends 0; if the reply reports a
     * total count of 10, page becomes 10, so the request sent on reaching the last row sends 10.
     */
    int page = 0;
    /**
     * The scroll listener sets this to true before it fetches. Each branch of the response
     * callback sets it back to false. The first fetch from onCreate never sets it.
     */
    boolean loading = false;
    SpinKitView spinKit, spinKitBottom;
    public ApiService apiService;
    /**
     * This default survives only when getExtras() is null and the read throws; a bundle without
     * the key sets category to null.
     */
    String category = "Gaming";
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow enabled in onCreate behaves exactly like back.
        onBackPressed();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_click_on_category);
        MobileAds.initialize(this, initializationStatus -> {

        });
        recyclerView = findViewById(R.id.recyclerView);
        spinKit = findViewById(R.id.spin_kit);
        spinKitBottom = findViewById(R.id.spin_kit_bottom);
        groupList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same groupList instance, so fetchGroups appends to it and then
        // only notifies.
        recyclerView.setAdapter(new JoinGroupAdapter(this, groupList));
        bannerAd = findViewById(R.id.banner1);
        AdRequest request = new AdRequest.Builder().build();
        bannerAd.loadAd(request);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdOpened() {
            }
        });
        loadInterstitialAd();
        try {
            category = getIntent().getExtras().getString("category");
            getSupportActionBar().setTitle(category);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            // finish() does not leave onCreate, so the scroll listener and the first fetch below
            // still run.
            finish();
        }
        // Load the next page once the last item is visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because a LinearLayoutManager is set in onCreate.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!loading) {
                    // With an empty list both sides are -1, because findLastVisibleItemPosition
                    // returns NO_POSITION when no row is shown. A scroll callback at that point
                    // also starts a fetch.
                    if (layoutManager != null && layoutManager.findLastVisibleItemPosition() == groupList.size() - 1) {
                        spinKitBottom.setVisibility(View.VISIBLE);
                        loading = true;
                        retryFetchGroups(ClickOnCategory.this);
                    }
                }
            }
        });
        // apiService must be assigned before fetchGroups runs, since fetchGroups calls it without
        // a null check.
        apiService = ApiClient.getClient().create(ApiService.class);
        fetchGroups();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A held interstitial is passed to show(). Its onAdShowedFullScreenContent() callback
        // clears the field, so the next resume loads a new one instead of reusing it.
        if (interstitialAd != null) {
            interstitialAd.show(ClickOnCategory.this);
        } else {
            loadInterstitialAd();
        }
        if (!ConnectionChecker.isConnected(getApplicationContext()))
            Toaster.show(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);
    }
    /**
     * The posted retries hold the activity through this argument until they run, which is why
     * fetchGroups checks isDestroyed first.
     */
    static void retryFetchGroups(ClickOnCategory activity) {
        activity.fetchGroups();
    }
    private void fetchGroups() {
        // A retry that comes after the screen has closed asks nothing.
        if (isDestroyed()) return;
        try {
            // enqueue returns at once. On Android, Retrofit delivers the callback on the main
            // thread, so the view changes inside it run there.
            apiService.getGroups(category, page).enqueue(new Callback<GroupListModelList>() {
                @Override
                public void onResponse(Call<GroupListModelList> call, Response<GroupListModelList> response) {
                    if (response.isSuccessful()) {
                        groupList.addAll(response.body().getValue());
                        // The offset is replaced by the total count from the reply: the rows up to
                        // the end of this page.
                        page = response.body().getTotalCount();
                        // notifyDataSetChanged rebinds every row, not just the appended ones.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // spinKit is the first-load spinner; after any reply it stays hidden for
                        // the rest of the screen's life.
                        spinKit.setVisibility(View.GONE);
                        loading = false;
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                    } else {
                        // An unsuccessful reply clears the spinners and retries after 3000 ms with
                        // the same offset.
                        loading = false;
                        spinKit.setVisibility(View.GONE);
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                        // The no-argument Handler uses the current thread's looper, which is the
                        // main thread inside this callback.
                        new Handler().postDelayed(() -> retryFetchGroups(ClickOnCategory.this), 3000);
                    }
                }

                @Override
                public void onFailure(Call<GroupListModelList> call, Throwable t) {
                    // On failure, the spinners are cleared and the request is retried after 3000 ms.
                    Log.d("GroupsList", "onFailure: " + t.getMessage());
                    spinKit.setVisibility(View.GONE);
                    loading = false;
                    if (spinKitBottom.getVisibility() == View.VISIBLE)
                        spinKitBottom.setVisibility(View.GONE);
                    new Handler().postDelayed(() -> retryFetchGroups(ClickOnCategory.this), 3000);
                }
            });
        } catch (Exception e) {
            // This catches exceptions thrown while building or enqueuing the call. loading and the
            // spinners are left as they were before the retry.
            Toast.makeText(this, "There is some error, trying again in 3 Seconds.", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryFetchGroups(ClickOnCategory.this);
                }
            }, 3000);
        }
    }
    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource. The callbacks below are the only code that
        // sets interstitialAd.
        InterstitialAd.load(ClickOnCategory.this, getResources().getString(R.string.fullscreen_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.i("GroupsList", adError.getMessage());
                // The field is cleared on a failed load, so the next onResume starts another load.
                interstitialAd = null;
            }
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                Log.i("GroupsList", "onAdLoaded");
                // The content callback is attached before onResume can pass this ad to show().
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
                        // Cleared once shown, so the same interstitial is never handed to
                        // show() twice.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }
}
