/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2;

/** A sample format: the mime type and language of a text track. */
public final class Format {

    public final String id;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;

    private Format(String id, String sampleMimeType, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    /** A text sample format. */
    public static Format a(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, selectionFlags, language);
    }
}
