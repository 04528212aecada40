/*
 * Sets up the process: it initialises OneSignal, builds the ApiService and starts fetchAds. A
 * successful reply writes "one" (interstitial), "two" (mode) and "key" (device model plus current
 * millis) into the preferences file named after the package, unless all three are already there.
 * An unsuccessful reply, a failed call or a failed write schedules retryFetchAds, which calls
 * fetchAds again after 3000 ms with no limit on attempts. BaseJoinGroups reads "one" and "two"
 * from the same file.
 */
package com.lorlavia.joinactivegroupsunlimit;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import network.ApiClient;
import network.ApiService;

import com.onesignal.OneSignal;
import com.lorlavia.joinactivegroupsunlimit.Model.GetAdsModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyApplication extends Application {

    /**
     * onCreate sets this to the application itself. Only its package name is used, to name the
     * preferences file.
     */
    Context appContext;
    ApiService apiService;

    /**
     * Any unsuccessful response or failure calls fetchAds again after 3000 ms.
     */
    private void fetchAds() {
        apiService.getAds().enqueue(new Callback<GetAdsModel>() {
            @Override
            public void onResponse(Call<GetAdsModel> call, Response<GetAdsModel> response) {
                if (response.isSuccessful()) {
                    String device_model = Build.MODEL;
                    Log.d("MyApplication", "onResponse: " + device_model + "--" + System.currentTimeMillis());

                    // The ad settings are stored only once; if saving fails the request is retried
                    if (!(getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).contains("key") && getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).contains("one") && getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).contains("two"))) {
                        try {
                            // commit() writes on the calling thread before it returns. A null body
                            // makes getInterstitial throw, and that exception lands in the catch.
                            getSharedPreferences(appContext.getPackageName(), MODE_PRIVATE).edit()
                                    .putString("one", response.body().getInterstitial()).putString("two", response.body().getMode()).putString("key", device_model + "--" + System.currentTimeMillis())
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
            public void onFailure(Call<GetAdsModel> call, Throwable t) {
                call.cancel();
                retryFetchAds(MyApplication.this);
                Log.d("MyApplication", "onResponse: failed brutally " + t.getMessage());
            }
        });

    }

    /**
     * Static helper that runs fetchAds again on the given instance after 3000 ms.
     */
    static void retryFetchAds(MyApplication app) {
        // The Handler uses the looper of the calling thread, which is the main thread when called
        // from the Retrofit callbacks. Each run sends a fresh request.
        new Handler().postDelayed(() -> app.fetchAds(), 3000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must be set before fetchAds, because the response callback reads appContext.
        appContext = this;

         OneSignal.initWithContext(this);

        // OneSignal Initialization
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // apiService must exist before fetchAds, which calls getAds on it directly.
        apiService = ApiClient.getClient().create(ApiService.class);
        fetchAds();
    }
}
