package com.lorlavia.joinactivegroupsunlimit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import api.NetworkUtils;

import q5.d_2;

public class MainActivity extends g.b_2 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        B().k();

        // Splash screen: open Home after 3 seconds
        new Handler().postDelayed(new  Runnable() {
            @Override
            public void run() {
                try {
                    // If this start throws, it is tried again with FLAG_ACTIVITY_NEW_TASK.
                    startActivity(new Intent(MainActivity.this, Home.class));
                } catch (Exception e) {
                    startActivity(new Intent(MainActivity.this, Home.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            }

        }, 3000);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same offline warning as Home, repeated on every resume.
        if (!NetworkUtils.isConnected(getApplicationContext()))
            d_2.a(getApplicationContext(), "Please Check Your Internet Connection", 0, 3);
    }
}
