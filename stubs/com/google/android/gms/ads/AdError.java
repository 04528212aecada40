// Stand-in for the ads SDK (no served version has the calls the app makes): see AdView.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
