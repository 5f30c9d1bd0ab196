/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.k0;

/** Decoder renderers. */
public class b_2 {

    /** A decoder could not be set up. */
    public static class a_2 extends Exception {
        /** The mime type. */
        public final String b;
        /** Whether a secure decoder was needed. */
        public final boolean c;
        /** The decoder's name, or null when none was found. */
        public final String d;

        public a_2(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
            super(cause);
            b = mimeType;
            c = secureDecoderRequired;
            d = decoderName;
        }
    }
}
