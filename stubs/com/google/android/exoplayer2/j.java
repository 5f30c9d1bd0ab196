/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** The player factory. */
public final class j {

    public static e0 a(Context context, DefaultTrackSelector trackSelector, p loadControl) {
        // All three arguments are ignored, unlike the library.
        return new e0();
    }
}
