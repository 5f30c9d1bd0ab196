/*
 * Stand-in for the Audience Network SDK (an ad service is not rebuilt here): it never has an ad.
 * A load fails through the listener on the main thread, and isAdLoaded answers false.
 */
package com.facebook.ads;

public interface Ad {

    void loadAd();

    void destroy();
}
