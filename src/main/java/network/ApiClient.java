/*
 * Builds one Retrofit instance on first use and hands the same one to every caller, who creates
 * ApiService from it. Gson turns reply bodies into the Model classes.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the group server. Its address is the "groups.server" setting, this
 * machine by default.
 */
public class ApiClient {
    /**
     * Read once when the class loads, so setting the property afterwards changes nothing.
     */
    private static final String BASE_URL = System.getProperty("groups.server", "http://127.0.0.1:8089/");
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            // Callbacks run on the main thread, where they touch the views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        // Later calls return the first instance, so BASE_URL and the executor are fixed for the
        // life of the process.
        return retrofit;
    }
}
