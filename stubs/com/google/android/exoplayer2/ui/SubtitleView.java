/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.m0.a_2;

/** Where subtitles would show; it keeps their style. */
public class SubtitleView extends View {

    private a_2 style;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setStyle(a_2 style) {
        // Only kept; nothing is drawn.
        this.style = style;
    }
}
