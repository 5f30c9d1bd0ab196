/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.trackselection;

/** A track selector that maps tracks to renderers. */
public abstract class d_2 {

    /** The tracks mapped to each renderer. */
    public abstract static class a_2 {
        /** How well the renderer of that index supports its tracks. */
        public abstract int d(int rendererIndex);
    }

    /** The current mapping; null while no tracks are mapped, as this stand-in decodes none. */
    public a_2 a() {
        return null;
    }
}
