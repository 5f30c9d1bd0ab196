/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.f;

/** The player's events. */
public interface x {

    /** A listener with empty defaults. */
    abstract class a_2 {

        /** The player's state changed: 1 idle, 2 buffering, 3 ready, 4 ended. */
        public void a(boolean playWhenReady, int playbackState) {
        }

        /** The position jumped. */
        public void c(int reason) {
        }

        /** Playback failed. */
        public void a(h error) {
        }

        /** The tracks changed. */
        public void a(TrackGroupArray trackGroups, f trackSelections) {
        }
    }
}
