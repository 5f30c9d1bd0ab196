/*
 * Stand-in for ExoPlayer 2.8 under the minified names that movugras uses (the player is a
 * renderer and this version is not served). It decodes no media: see e0 for what it does.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.n0.g;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The player. Preparing a source opens the source's URI with its data source factory on a
 * background thread and tells the listeners on the main thread: state 2 (buffering) while it
 * waits, state 3 (ready) when the source answers, or a type 0 (source) error holding the
 * IOException. It keeps the seek position and window.
 */
public class e0 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<x.a_2> listeners = new LinkedHashSet<>();
    private boolean playWhenReady;
    private int state = 1;
    private int windowIndex;
    private long position;
    private boolean released;
    private MediaSource source;

    public void a(x.a_2 listener) {
        listeners.add(listener);
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        // Listeners are not told, unlike the library, which reports the change.
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public MediaSource getSource() {
        return source;
    }

    /** seekTo */
    public void a(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.position = positionMs;
    }

    /** getCurrentWindowIndex */
    public int C() {
        return windowIndex;
    }

    /** getCurrentPosition */
    public long r() {
        return position;
    }

    /** prepare */
    public void a(MediaSource mediaSource) {
        a(mediaSource, true, true);
    }

    /** prepare, from the start when resetPosition is set */
    public void a(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            windowIndex = 0;
            position = 0;
        }
        source = mediaSource;
        mainHandler.post(() -> setState(2));
        new Thread(() -> {
            g dataSource = mediaSource.getDataSourceFactory().createDataSource();
            try {
                dataSource.open(mediaSource.getUri());
                dataSource.close();
                mainHandler.post(() -> {
                    if (source == mediaSource) {
                        setState(3);
                    }
                });
            } catch (IOException | RuntimeException e) {
                IOException cause = e instanceof IOException ? (IOException) e : new IOException(e);
                mainHandler.post(() -> {
                    if (source == mediaSource) {
                        state = 1;
                        for (x.a_2 listener : new ArrayList<>(listeners)) {
                            listener.a(new h(h.TYPE_SOURCE, cause));
                        }
                    }
                });
            }
        }).start();
    }

    /** On the main thread: tells the listeners of the new state, unless released. */
    private void setState(int newState) {
        if (released) {
            return;
        }
        state = newState;
        for (x.a_2 listener : new ArrayList<>(listeners)) {
            listener.a(playWhenReady, newState);
        }
    }

    /** stop */
    public void b() {
        source = null;
        // Listeners are not told of state 1 here, unlike the library.
        state = 1;
    }

    /** release */
    public void a() {
        released = true;
        source = null;
        listeners.clear();
    }
}
