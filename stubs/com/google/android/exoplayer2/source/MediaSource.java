/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.n0.g;

/** A media source: the URI that the player opens and the factory it opens it with. */
public class MediaSource {

    private final Uri uri;
    private final g.a_2 dataSourceFactory;

    protected MediaSource(Uri uri, g.a_2 dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    public Uri getUri() {
        return uri;
    }

    public g.a_2 getDataSourceFactory() {
        return dataSourceFactory;
    }
}
