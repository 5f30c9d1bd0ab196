/*
 * Stand-in for the AdMob SDK (an ad service is not rebuilt here): it never has an ad. A load
 * fails through the listener on the main thread, and isLoaded answers false.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
