/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.n0;

import android.content.Context;

/** The default data source factory: network URIs go to the HTTP factory it is given. */
public class n implements g.a_2 {

    private final g.a_2 baseFactory;

    public n(Context context, w<? super g> listener, g.a_2 baseFactory) {
        this.baseFactory = baseFactory;
    }

    @Override
    public g createDataSource() {
        // Every URI goes to the base factory, unlike ExoPlayer's local-file handling.
        return baseFactory.createDataSource();
    }
}
