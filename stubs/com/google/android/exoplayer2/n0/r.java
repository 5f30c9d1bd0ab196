/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.n0;

/** A data source over HTTP. */
public interface r extends g {

    /** Makes HTTP data sources. */
    interface c_2 extends g.a_2 {
    }
}
