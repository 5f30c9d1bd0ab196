/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.source.a0;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.n0.g;
import com.google.android.exoplayer2.source.MediaSource;

/** A live stream. */
public class j extends MediaSource {

    public j(Uri uri, g.a_2 dataSourceFactory, Handler eventHandler, Object eventListener) {
        // The handler and listener are dropped, so no load events are reported.
        super(uri, dataSourceFactory);
    }
}
