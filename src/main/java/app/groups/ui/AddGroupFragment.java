/*
 * Lets the user submit a new group: a name, an invite link and a category picked from a spinner
 * are checked locally, then sent with a per-install device key through the Retrofit ApiService.
 * While the request runs, the button is swapped for a progress spinner. onCreateView wires
 * everything and must run before any click, since it fills the view fields, the category listener
 * and the device key. A banner ad and one interstitial, shown after a successful add, load
 * alongside, and onResume only warns when offline.
 */
package app.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorlavia.joinactivegroupsunlimit.JoinGroups.ManageGroups;
import com.lorlavia.joinactivegroupsunlimit.Model.AddGrpResponseModel;
import com.lorlavia.joinactivegroupsunlimit.R;

import network.ApiClient;
import network.ApiService;
import network.ConnectionChecker;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import utils.Toaster;

public class AddGroupFragment extends Fragment {
    private AdView bannerAd;
    /**
     * Holds a loaded interstitial: set in onAdLoaded and cleared on load failure or once shown, so
     * a non-null value means an ad is ready to show.
     */
    private InterstitialAd interstitialAd;
    /**
     * Request built by loadInterstitial; the banner in onCreateView builds its own local request
     * instead.
     */
    AdRequest adRequest;
private EditText name,link;
    private AppCompatButton Add,manage;
    private SpinKitView progressBar;
    /**
     * Per-install key read from shared preferences in onCreateView and sent with every add
     * request.
     */
    String deviceKey;

    /**
     * Stays null until a spinner row other than position 0 is picked, and the add button refuses
     * to submit while it is null.
     */
    String category=null;
    Spinner spinner;
    /**
     * Starts an asynchronous interstitial load using the ad unit id from string resources; the ad
     * only reaches interstitialAd through the callbacks, so the field may still be null when the
     * user submits. It is called only from onCreateView, so at most one interstitial is shown per
     * created view.
     */
    private void loadInterstitial()
    {
        adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getActivity(), getResources().
                        getString(R.string.fullscreen_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
// Handle the error

                        Log.i("Add", loadAdError.getMessage());
                        // With the field null, the submit handler skips showing an interstitial.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {

                        interstitialAd = ad;
                        Log.i("Add", "onAdLoaded");
                        // The callback is attached before any show call, so the shown event can
                        // clear the field.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
// Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Null out the reference to show the ad only once.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                    }

                });

    }
    /**
     * Runs on every return to the foreground; it only shows a warning and does not disable the
     * form.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ConnectionChecker.isConnected(getActivity())) {
            Toaster.show(getActivity(), "Please Check Your Internet Connection", Toast.LENGTH_SHORT, 3);
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AddGroupFragment() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_add, container, false);
        // Initialization is requested every time the view is created; the completion listener is
        // empty and the ad loads below start without waiting for it.
        MobileAds.initialize(getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        spinner=view.findViewById(R.id.spinner);
        // Rows come from the items1 string array; the selection listener below never accepts
        // position 0 as a category.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity() ,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.items1)) ;
//Banner Ad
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
                // This is the only place the banner's visibility changes, so it becomes visible
                // only after an ad has loaded.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {

            }
        });

        spinner.setAdapter(adapter);

        //End Banner Ad
        loadInterstitial();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped, so choosing it after another row keeps the earlier
                // category.
                if (i!=0){
                    category=spinner.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                spinner.setSelection(0);
            }
        });

        name=view.findViewById(R.id.name);
        link=view.findViewById(R.id.link);
        Add=view.findViewById(R.id.addgroup);
        progressBar=view.findViewById(R.id.spin_kit);
        manage=view.findViewById(R.id.manage);
        // The key is generated once per install from the model name, two dashes and the current
        // epoch milliseconds. For example, model X1 at 1700000000000 gives X1--1700000000000. It
        // is saved with commit, so it is written before it is read back below.
        if (!getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).contains("key")){
            getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).edit().putString("key",Build.MODEL+"--"+System.currentTimeMillis()).commit();
        }
        // The adminkey default only applies when the key is absent, which the block above has just
        // ruled out.
        deviceKey=getActivity().getSharedPreferences(getActivity().getPackageName(),Context.MODE_PRIVATE).getString("key","adminkey");

manage.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // If the plain launch throws, it is retried with FLAG_ACTIVITY_NEW_TASK, which starting an
        // activity from a non-Activity context requires.
        try {
            Intent i=new Intent(getActivity(),ManageGroups.class);
            startActivity(i);
        }catch (Exception e)
        {
            Intent intent=new Intent(getActivity(),ManageGroups.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
});

        Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order name, link, category, prefix; the first failure sets a
                // field error or shows a toast and returns without a request.
                if (!TextUtils.isEmpty(name.getText().toString().trim())) {
                    if (!TextUtils.isEmpty(link.getText().toString().trim())) {
if (category==null){
    Toaster.show(getActivity(),"Please Choose Group Category",Toast.LENGTH_SHORT,2);
    return;
}
                        // The prefix test uses the untrimmed text, so a link with leading spaces
                        // fails here even though the trimmed value is what gets sent.
                        if (link.getText().toString().startsWith("https://chat.whatsapp.com/")) {
                            // Hiding the button while the call runs blocks a second submission
                            // until a callback restores it.
                            Add.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);


                            ApiService retrofitInterface = ApiClient.getClient().create(ApiService.class);

                            // Name and link are trimmed before sending, while category and
                            // deviceKey go as stored.
                            Call<AddGrpResponseModel> call = retrofitInterface.addGroup(name.getText().toString().trim(), link.getText().toString().trim(), category,deviceKey);
                            call.enqueue(new Callback<AddGrpResponseModel>() {
                                @Override
                                public void onResponse(Call<AddGrpResponseModel> call, Response<AddGrpResponseModel> response) {
                                    // The form may have gone while the request ran.
                                    if (getActivity()==null) return;
                                    if (response.isSuccessful()) {
                                        // Only a body whose status equals true, ignoring case,
                                        // counts as added; any other status shows the server
                                        // message as an error toast.
                                        if (response.body().getStatus().equalsIgnoreCase("true")) {
                                            Toaster.show(getActivity(), "" + response.body().getMsg(), Toast.LENGTH_LONG, 1);
                                            Log.d("Add", "onResponse: " + response.body().getMsg());
                                            // The interstitial shows only if one has finished
                                            // loading. The form is then cleared and category reset
                                            // to null, so the next submit needs a fresh choice.
                                            if (interstitialAd!=null){
                                                interstitialAd.show(getActivity());
                                            }
                                            name.setText("");
                                            link.setText("");
                                            spinner.setSelection(0);
                                            category=null;
                                        } else {
                                            Toaster.show(getActivity(), response.body().getMsg(), Toast.LENGTH_LONG, 3);
                                        }
                                    }
                                    // Restore the button for unsuccessful responses too
                                    Add.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Call<AddGrpResponseModel> call, Throwable t) {
                                    // Network or conversion failures land here; the same guard
                                    // skips UI work once the fragment has left its activity.
                                    if (getActivity()==null) return;
                                    Toaster.show(getActivity(), "Please Check Your Group Name & Link", Toast.LENGTH_LONG, 3);
                                    Add.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        } else {
                            // A missing link and a wrongly prefixed link both give this same error
                            // on the link field.
                            link.setError("Please Enter Correct Link");
                            link.requestFocus();
                        }
                    } else {
                        link.setError("Please Enter Correct Link");
                        link.requestFocus();
                    }
                } else {
                    name.setError("Please Enter Correct Name");
                    name.requestFocus();
                }
            }
        });

        return view;
    }
}
