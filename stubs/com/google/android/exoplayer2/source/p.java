/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.source;

/** Sources played together; the first one (the video) is what the player opens. */
public class p extends MediaSource {

    public p(MediaSource... sources) {
        // The other sources are dropped, where ExoPlayer would merge their tracks.
        super(sources[0].getUri(), sources[0].getDataSourceFactory());
    }
}
