/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.j0.c_2;
import com.google.android.exoplayer2.n0.g;

/** A progressive media file. */
public class k extends MediaSource {

    public k(Uri uri, g.a_2 dataSourceFactory, c_2 extractorsFactory, Handler eventHandler,
            Object eventListener) {
        // The extractors, handler and listener are dropped; no events are reported.
        super(uri, dataSourceFactory);
    }
}
