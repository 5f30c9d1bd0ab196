/*
 * Stand-in for the Audience Network SDK (an ad service is not rebuilt here): it never has an ad.
 * A load fails through the listener on the main thread, and isAdLoaded answers false.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Tells the listener that the ad found no fill, once the caller has set its listener. */
    static void failLater(Ad ad, Supplier<? extends AdListener> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onError(ad, NO_FILL);
            }
        });
    }
}
