/*
 * Shows the category browser: a two-column grid of sixteen fixed image URLs paired by position
 * with labels from the items string array, backed by CategoryAdapter. A banner ad becomes visible
 * once it loads. All setup happens in onCreateView, while onResume only warns when offline.
 */
package app.groups.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.lorlavia.joinactivegroupsunlimit.R;

import java.util.ArrayList;

import network.ConnectionChecker;
import utils.Toaster;

public class GroupCategoriesFragment extends Fragment  {

    private AdView bannerAd;

    RecyclerView categoryList;

    /**
     * Checked on every resume; it only shows a toast and leaves the grid in place.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ConnectionChecker.isConnected(getActivity())) {
            Toaster.show(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);
        }
    }

    ArrayList<String> imageUrls;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_group_categories, container, false);
        // Initialization is not awaited and its listener is empty, so the banner load below starts
        // immediately.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //Banner Ad Request
        bannerAd=view.findViewById(R.id.banner1);
        final AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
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
                // Only a successful load changes the banner's visibility.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }
        });
        categoryList=view.findViewById(R.id.recyclerView);
        imageUrls = new ArrayList<>();
        // Each add uses an index equal to the current size, so entries append in order and index i
        // is the image for label i of the items array.
        imageUrls.add(0,"http://images.example/public/groups2022Images/gaming.png");
        imageUrls.add(1,"http://images.example/public/groups2022Images/funny.png");
        imageUrls.add(2,"http://images.example/public/groups2022Images/socialmedia.png");
        imageUrls.add(3,"http://images.example/public/groups2022Images/dating.png");
        imageUrls.add(4,"http://images.example/public/groups2022Images/education.png");
        imageUrls.add(5,"http://images.example/public/groups2022Images/news.png");
        imageUrls.add(6,"http://images.example/public/groups2022Images/girls.png");
        imageUrls.add(7,"http://images.example/public/groups2022Images/indian.png");
        imageUrls.add(8,"http://images.example/public/groups2022Images/entertainments.png");
        imageUrls.add(9,"http://images.example/public/groups2022Images/onlineearning.png");
        imageUrls.add(10,"http://images.example/public/groups2022Images/videos.png");
        imageUrls.add(11,"http://images.example/public/groups2022Images/sports.png");
        imageUrls.add(12,"http://images.example/public/groups2022Images/technology.png");
        imageUrls.add(13,"http://images.example/public/groups2022Images/bgmi.png");
        imageUrls.add(14,"http://images.example/public/groups2022Images/hindi.png");
        imageUrls.add(15,"http://images.example/public/groups2022Images/other.png");
        // Two columns, so the sixteen entries fill eight rows.
        categoryList.setLayoutManager(new GridLayoutManager(this.getActivity(),2));
        // The adapter reads the list and the array by shared position. Its item count comes from
        // the list, so the array needs at least sixteen entries for every cell to get text.
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), imageUrls, getResources().getStringArray(R.array.items));
        categoryList.setAdapter(adapter);



        return  view;
    }



}
