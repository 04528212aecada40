package com.lorlavia.joinactivegroupsunlimit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import api.ApiClient;
import api.ApiService;

import com.onesignal.p2_2;
import com.lorlavia.joinactivegroupsunlimit.Model.GetAdsModel;

import n6.b_2;
import n6.d_2;
import n6.t_2;

/**
 * App-wide setup: push notifications, the API client, and a one-time fetch of ad settings into the
 * shared preferences named after the package.
 */
public class MyApplication extends Application {

    Context appContext;
    ApiService apiService;

    /**
     * Any unsuccessful response or failure calls fetchAds again at once.
     */
    private void fetchAds() {
        apiService.getAds().V(new d_2<GetAdsModel>() {
            @Override
            public void a(b_2<GetAdsModel> call, t_2<GetAdsModel> response) {
                if (response.d()) {
                    String device_model = Build.MODEL;
                    // Example: the stored "key" value is "<model>--<millis>", the device model and
                    // the current time in milliseconds joined by two dashes.
                    Log.d("MyApplication", "onResponse: " + device_model + "--" + System.currentTimeMillis());

                    // The ad settings are stored only once; if saving fails the request is retried
                    if (!(getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).contains("key") && getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).contains("one") && getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).contains("two"))) {
                        try {
                            // Skipped only when "key", "one" and "two" all exist. If any one is
                            // missing, all three are written again. commit() writes synchronously,
                            // so BaseJoinGroups can read "one" and "two" once it returns.
                            getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).edit()
                                    .putString("one", response.a().getInterstitial()).putString("two", response.a().getMode()).putString("key", device_model + "--" + System.currentTimeMillis())
                                    .commit();
                        } catch (Exception e) {
                            call.cancel();
                            retryFetchAds(MyApplication.this);
                        }
                    }
                } else {
                    call.cancel();
                    retryFetchAds(MyApplication.this);
                }
            }

            @Override
            public void b(b_2<GetAdsModel> call, Throwable t) {
                call.cancel();
                retryFetchAds(MyApplication.this);
                Log.d("MyApplication", "onResponse: failed brutally " + t.getMessage());
            }
        });

    }

    /**
     * Static helper that runs fetchAds again on the given instance.
     */
    static void retryFetchAds(MyApplication _this) {
        _this.fetchAds();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before fetchAds, because the response callback reads the package name from
        // it.
        appContext = this;

         p2_2.K0(this);

        // OneSignal Initialization
        p2_2.x1("YOUR_ONESIGNAL_APP_ID");

        // apiService must exist before fetchAds, which uses it to send the request.
        apiService = ApiClient.getClient().b(ApiService.class);
        fetchAds();
    }
}
