/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.trackselection;

/** The default track selector. */
public class DefaultTrackSelector extends d_2 {

    public DefaultTrackSelector(com.google.android.exoplayer2.trackselection.a_2.a_3 trackSelectionFactory) {
    }
}
