/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.o0;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** An event logger; this stand-in logs nothing. */
public class h {

    public h(DefaultTrackSelector trackSelector) {
    }
}
