/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

/** A playback failure. Type 0 is a source failure whose cause is the IOException. */
public final class h extends Exception {

    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;

    /** The type. */
    public final int b;

    public h(int type, Exception cause) {
        super(cause);
        this.b = type;
    }

    /** The renderer failure; only for type 1. */
    public Exception a() {
        if (b != TYPE_RENDERER) {
            throw new IllegalStateException();
        }
        return (Exception) getCause();
    }

    /** The source failure; only for type 0. */
    public IOException b() {
        if (b != TYPE_SOURCE) {
            throw new IllegalStateException();
        }
        return (IOException) getCause();
    }
}
