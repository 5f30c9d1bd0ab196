/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.m0;

import android.graphics.Typeface;

/** The style of subtitles. */
public final class a_2 {

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;

    public a_2(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
            Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
    }
}
