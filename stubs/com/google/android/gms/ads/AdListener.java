/*
 * Stand-in for the AdMob SDK (an ad service is not rebuilt here): it never has an ad. A load
 * fails through the listener on the main thread, and isLoaded answers false.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
