/*
 * Runs the home screen: a two-column grid of two HomeModel tiles, whose taps HomeAdapter handles.
 * onCreate also loads a banner ad, which is made visible only once it loads. Pressing back does
 * not close the screen at once. It shows a rating dialog, and both buttons finish the activity;
 * the "Yes" button first opens the app's store page. Each onResume shows a toast when
 * ConnectionChecker reports no connection.
 */
package com.lorlavia.joinactivegroupsunlimit;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.ConnectionChecker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdView;
import com.lorlavia.joinactivegroupsunlimit.Model.HomeModel;

import java.util.ArrayList;

import utils.Toaster;

public class Home extends AppCompatActivity{

    RecyclerView recyclerView;
    ArrayList<HomeModel> homeItems;
    private AdView bannerAd;

    @Override
    public void onBackPressed() {
        // The activity closes only through a dialog button, since each one calls finish().
        // Cancelling the dialog (AlertDialog is cancelable by default) closes only the dialog and
        // leaves this screen open.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Home.this);
        alertDialog.setTitle("Rate Our App");
        alertDialog.setMessage("Are you enjoying our app? \n Please give us a review");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market: scheme opens an installed store app. When no activity handles it,
                // startActivity throws ActivityNotFoundException and the web URL for the same
                // package id is opened instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getSupportActionBar().setTitle("What are you looking for?");

        recyclerView = findViewById(R.id.recyclerView);
        homeItems = new ArrayList<>();
        // The init callback is empty, and the banner load below does not wait for it.
        MobileAds.initialize(this, initializationStatus -> {

        });
        // The order matters: HomeAdapter maps position 0 to joining groups and position 1 to
        // rating. Swapping these lines would make each tile show one label but do the other
        // action.
        homeItems.add(new HomeModel(R.drawable.join_group, "Join Group"));
        homeItems.add(new HomeModel(R.drawable.rating, "Rate Us"));
        // A span count of 2 places both tiles side by side in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new HomeAdapter(this, homeItems));
        bannerAd = findViewById(R.id.banner1);
        AdRequest request = new AdRequest.Builder().build();
        bannerAd.loadAd(request);
        // Only onAdLoaded does anything. When a load fails, the banner keeps whatever visibility
        // the layout gives it.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            // The banner is shown only once an ad has loaded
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

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first start right after onCreate.
        if (!ConnectionChecker.isConnected(getApplicationContext()))
            Toaster.show(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);
    }
    }
