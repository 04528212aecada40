// Stand-in for the ads SDK (no served version has the calls the app makes): see AdView.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
