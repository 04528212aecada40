/*
 * Carries the reply of the ads call; Gson sets the two strings, and a field stays null when the
 * body leaves it out.
 */
package com.lorlavia.joinactivegroupsunlimit.Model;

/**
 * The ad settings: the interstitial setting and the ad mode.
 */
public class GetAdsModel {
    private String interstitial;
    private String mode;

    public String getInterstitial() {
        return interstitial;
    }

    public String getMode() {
        return mode;
    }
}
