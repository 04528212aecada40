// Stand-in for the ads SDK, which no served version has with the calls the app makes (interstitial
// load, FullScreenContentCallback, LoadAdError): these classes serve blank ads, answered on the
// main thread, so that banners show and interstitials are shown and closed as the code expects.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A banner: a grey strip marked "Ad".
 */
public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFDDDDDD);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(getContext(), () -> {
            if (listener != null) listener.onAdLoaded();
        }, error -> {
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }
}
