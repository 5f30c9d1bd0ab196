/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.e0;

/** The player's view: it holds the player and the subtitle view. */
public class SimpleExoPlayerView extends FrameLayout {

    private final SubtitleView subtitleView;
    private e0 player;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        subtitleView = new SubtitleView(context);
        addView(subtitleView);
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void setPlayer(e0 player) {
        // Only stored; unlike ExoPlayer, no video, subtitles or controls attach.
        this.player = player;
    }

    public e0 getPlayer() {
        return player;
    }
}
