/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.n0.g;

/** A single sample, such as a subtitle file. */
public class w extends MediaSource {

    public final Format format;

    public w(Uri uri, g.a_2 dataSourceFactory, Format format, long durationUs, int minLoadableRetryCount) {
        // The duration and retry count are dropped, unlike ExoPlayer.
        super(uri, dataSourceFactory);
        this.format = format;
    }
}
