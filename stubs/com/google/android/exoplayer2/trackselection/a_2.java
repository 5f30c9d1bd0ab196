/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.n0.l;

/** Adaptive track selection. */
public class a_2 {

    /** Its factory. */
    public static class a_3 {
        public a_3(l bandwidthMeter) {
        }
    }
}
