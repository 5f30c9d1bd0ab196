/*
 * Stand-in for the AdMob SDK (an ad service is not rebuilt here): it never has an ad. A load
 * fails through the listener on the main thread, and isLoaded answers false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, an unset unit ID doesn't throw.
        AdRequest.failLater(this::getAdListener);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: there is never an ad. */
    public void show() {
    }
}
