/*
 * Stand-in for the Audience Network SDK (an ad service is not rebuilt here): it never has an ad.
 * A load fails through the listener on the main thread, and isAdLoaded answers false.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void loadAd() {
        // This always reports no fill. The SDK would request an ad.
        AdError.failLater(this, this::getAdListener);
    }

    @Override
    public void destroy() {
        adListener = null;
    }
}
