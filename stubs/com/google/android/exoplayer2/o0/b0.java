/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.o0;

import android.content.Context;
import android.os.Build;

/** Utilities. */
public final class b0 {

    /** The device's API level. */
    public static final int a = Build.VERSION.SDK_INT;

    /** The user agent: the application's name with the device's release. */
    public static String a(Context context, String applicationName) {
        // Omits the app's version name, which ExoPlayer puts after a slash.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.8";
    }
}
