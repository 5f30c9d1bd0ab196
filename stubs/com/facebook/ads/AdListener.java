/*
 * Stand-in for the Audience Network SDK (an ad service is not rebuilt here): it never has an ad.
 * A load fails through the listener on the main thread, and isAdLoaded answers false.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
