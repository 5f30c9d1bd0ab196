/*
 * Stand-in for the AdMob SDK (an ad service is not rebuilt here): it never has an ad. A load
 * fails through the listener on the main thread, and isLoaded answers false.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Tells the listener that the request found no ad, once the caller has set its listener. */
    static void failLater(Supplier<AdListener> listener) {
        // Every request fails with no fill, without network access.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener.get() != null) {
                listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        });
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
