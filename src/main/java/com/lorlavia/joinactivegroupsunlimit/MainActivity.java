package com.lorlavia.joinactivegroupsunlimit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import network.ConnectionChecker;

import utils.Toaster;

public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        // Splash screen: open Home after 3 seconds
        new Handler().postDelayed(new  Runnable() {
            @Override
            public void run() {
                // Left during the splash: Home is not opened.
                if (isFinishing()) return;
                try {
                    // If this start throws, it is tried again with FLAG_ACTIVITY_NEW_TASK.
                    startActivity(new Intent(MainActivity.this, Home.class));
                } catch (Exception e) {
                    startActivity(new Intent(MainActivity.this, Home.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // The splash is done, so back from Home does not come to it again.
                finish();

            }

        }, 3000);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same offline warning as Home, repeated on every resume.
        if (!ConnectionChecker.isConnected(getApplicationContext()))
            Toaster.show(getApplicationContext(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);
    }
}
