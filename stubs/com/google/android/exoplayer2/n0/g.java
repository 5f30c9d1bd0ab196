/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.n0;

import android.net.Uri;

import java.io.IOException;

/** A source of media data. */
public interface g {

    /** Opens the URI; throws when it cannot be read. */
    void open(Uri uri) throws IOException;

    void close();

    /** Makes data sources. */
    interface a_2 {
        g createDataSource();
    }
}
