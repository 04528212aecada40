// Stand-in for the ads SDK (no served version has the calls the app makes): see AdView.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.function.Consumer;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    /**
     * Answers an ad load later on the main thread: a blank ad while the device has a network,
     * else a network error.
     */
    public static void answer(Context context, Runnable loaded, Consumer<LoadAdError> failed) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError("Network error"));
            }
        });
    }
}
