/*
 * Lists the groups tied to this device's stored user key, fetching them page by page from
 * ApiService.getUserGroups and appending each page to the list that UserGroupsAdapter also holds.
 * onCreate sets up the banner, the adapter (with this activity as its StateListener), an
 * interstitial load, the action bar, the stored key, the scroll listener and groupService, and
 * then asks for the first page. The adapter calls onStateChanged(true) after a successful delete,
 * which shows a ready interstitial or starts a new load. Unsuccessful and failed requests are
 * repeated after 3000 ms with the same offset, and the retries stop once the activity is
 * destroyed.
 */
package com.lorlavia.joinactivegroupsunlimit.JoinGroups;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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

import app.groups.ui.StateListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import network.ApiClient;
import network.ApiService;
import network.ConnectionChecker;
import utils.Toaster;

public class ManageGroups extends AppCompatActivity implements StateListener {

    RecyclerView recyclerView;
    SpinKitView spinKit,spinKitBottom;
    /**
     * Shared with UserGroupsAdapter: fetchGroups appends pages to this object, and the adapter
     * removes deleted groups from it.
     */
    ArrayList<GroupListModel> groups;
    public ApiService groupService;
    /**
     * Page position sent along with userKey; starts at 0, and after each successful response it
     * takes the value of the server's getTotalCount.
     */
    int offset=0;
    /**
     * Made visible only when a successful response leaves the list empty; nothing shown here hides
     * it again.
     */
    LinearLayout noGroupsLayout;

    /**
     * Blocks further scroll-triggered requests from the moment the scroll listener fires until
     * onResponse or onFailure clears it.
     */
    boolean loadingMore=false;

    private AdView adView;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * Read from preferences in onCreate before the first fetchGroups call, and sent with every
     * getUserGroups request.
     */
    String userKey;




    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow act like the back key; returning true marks the event as
        // handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onStateChanged(boolean state) {


        // A false state changes nothing. With an ad ready, it is shown and then cleared by its
        // callback; otherwise a load starts, and that ad can only appear after a later delete.
        if (state) {
            if (interstitialAd != null)
            {
                interstitialAd.show(ManageGroups.this);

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
        // Nothing waits for initialization, so the ad requests below go out straight away.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        recyclerView = findViewById(R.id.recyclerView);
        spinKit = findViewById(R.id.spin_kit);
        spinKitBottom = findViewById(R.id.spin_kit_bottom);
        groups = new ArrayList<>();
        noGroupsLayout=findViewById(R.id.noGroupsLayout);

        adView = findViewById(R.id.banner1);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);



        // The banner is made VISIBLE once an ad loads; the other callbacks do nothing.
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

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's constructor runs here and writes the "key" preference if it is missing,
        // before the check below.
        recyclerView.setAdapter(new UserGroupsAdapter(ManageGroups.this,groups,ManageGroups.this));

        loadInterstitialAd();

        getSupportActionBar().setTitle("Manage Your Groups");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This is the same preference file and name the adapter just tested and wrote, so this
        // block writes only if that earlier write did not take effect.
        if(!getSharedPreferences(getPackageName(),MODE_PRIVATE).contains("key"))
        {
            // The key is the device model name, "--" and the current time in milliseconds; later
            // runs find it present, so it stays fixed once saved. commit writes it synchronously
            // before the read below.
            getSharedPreferences(getPackageName(),MODE_PRIVATE).edit().putString("key", Build.MODEL+"--"+System.currentTimeMillis()).commit();
        }

        // The "adminkey" default is returned only if "key" is still absent at this point.
        userKey = getSharedPreferences(getPackageName(),MODE_PRIVATE).getString("key","adminkey");

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Same trigger as in the public list: with 10 groups loaded, position 9 becoming
                // the last visible row starts the next page. With no rows, NO_POSITION (-1) equals
                // groups.size()-1.
                if(!loadingMore && layoutManager!=null && layoutManager.findLastVisibleItemPosition()==groups.size()-1)
                {
                    spinKitBottom.setVisibility(View.VISIBLE);
                    loadingMore=true;
                    // A successful response has already moved offset on to getTotalCount.
                    fetchGroups();
                }
            }
        });



        // groupService is created before fetchGroups is first called, because fetchGroups uses it
        // without a check.
        groupService = ApiClient.getClient().create(ApiService.class);

        fetchGroups();

    }

    private void fetchGroups()
    {   try {
        // A retry that comes after the screen has closed asks nothing.
        if (isDestroyed()) return;

        groupService.getUserGroups(userKey, offset).enqueue(new Callback<GroupListModelList>() {
            @Override
            public void onResponse(Call<GroupListModelList> call, Response<GroupListModelList> response) {

                if (response.isSuccessful()) {
                    groups.addAll(response.body().getValue());
                    offset = response.body().getTotalCount();
                    // True only when no page so far has held any items, for example when the first
                    // page comes back empty.
                    if (groups.size() == 0) {

                        noGroupsLayout.setVisibility(View.VISIBLE);

                        spinKit.setVisibility(View.GONE);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        loadingMore=false;
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                    } else {
                        // Both branches clear spinKit, loadingMore and spinKitBottom in the same
                        // way; they differ only in showing noGroupsLayout.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        spinKit.setVisibility(View.GONE);
                        loadingMore=false;
                        if (spinKitBottom.getVisibility() == View.VISIBLE)
                            spinKitBottom.setVisibility(View.GONE);
                    }
                } else {

                    // Both this path and the failure callback clear the spinners and loadingMore
                    // before calling fetchGroups again after 3000 ms with the same offset.
                    loadingMore=false;
                    spinKit.setVisibility(View.GONE);
                    if (spinKitBottom.getVisibility() == View.VISIBLE)
                        spinKitBottom.setVisibility(View.GONE);
                    // The retry runs through a new Handler on the calling thread and carries the
                    // same userKey and offset.
                    new Handler().postDelayed(() -> fetchGroups(), 3000);
                }
            }

            @Override
            public void onFailure(Call<GroupListModelList> call, Throwable throwable) {

                // The error text goes only to the log; the user sees no message on this path.
                Log.d("ManageGroups", "onFailure: "+throwable.getMessage());

                spinKit.setVisibility(View.GONE);
                loadingMore=false;
                if (spinKitBottom.getVisibility() == View.VISIBLE)
                    spinKitBottom.setVisibility(View.GONE);
                new Handler().postDelayed(() -> fetchGroups(), 3000);
            }
        });

    }catch (Exception ex)
    {
        // Reached when creating or queueing the call throws; a toast tells the user, the same 3000
        // ms retry is posted, and loadingMore is not touched.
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

        // Only warns, using the application context for both the check and the toast; fetchGroups
        // goes on retrying by itself.
        if(!ConnectionChecker.isConnected(getApplicationContext()))
        {
            Toaster.show(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);

        }
    }

    private void loadInterstitialAd() {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getResources().getString(R.string.fullscreen_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        Log.i("ManageGroups", loadAdError.getMessage());

                        // After a failed load the field is null, so the next onStateChanged(true)
                        // starts another load.
                        interstitialAd = null;

                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        // From here on, the next successful delete, through onStateChanged(true),
                        // shows this ad.
                        interstitialAd = ad;
                        Log.i("ManageGroups", "onAdLoaded");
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

                                // The field is cleared once the ad is shown, so each loaded ad
                                // is used at most once and the next onStateChanged loads a new
                                // one.
                                interstitialAd = null;

                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }
                });
    }

    /**
     * Adds nothing to Activity.onDestroy; once it has run, isDestroyed() returns true, so retries
     * already posted by fetchGroups return without sending a request.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
