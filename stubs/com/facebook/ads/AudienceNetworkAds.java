/*
 * Stand-in for the Audience Network SDK (an ad service is not rebuilt here): it never has an ad.
 * A load fails through the listener on the main thread, and isAdLoaded answers false.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {

    private static boolean initialized;

    public static void initialize(Context context) {
        // This only sets a flag. The SDK starts its own initialization.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
