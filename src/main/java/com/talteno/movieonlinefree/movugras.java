/*
 * Plays a movie full screen from a list of sources handed in by the launching intent, with
 * optional subtitles and quality choices. loadSource turns the chosen source into parallel lists
 * of quality labels and stream links, either directly, by expanding the link's last two
 * characters, or through the two background tasks that fetch links over the network.
 * initDataSources then builds the HTTP factory with the shared cookies, and rebuildPlayer and
 * preparePlayback create and start a new player for currentUrl. The listener's error callback
 * moves along a fallback chain driven by the pending flags, and drops failed sources until none
 * remain. The four needs flags must be set back to true before a task runs again, because the
 * background and result steps of each task run only while their flag is true.
 */
package com.talteno.movieonlinefree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import core.app.helper.ConfigClient;
import app.core.util.HttpClient;
import app.core.util.QueryEncoder;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.j;
import com.google.android.exoplayer2.n0.g;
import com.google.android.exoplayer2.n0.l;
import com.google.android.exoplayer2.n0.n;
import com.google.android.exoplayer2.n0.r;
import com.google.android.exoplayer2.o0.b0;
import com.google.android.exoplayer2.o0.h;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.b_2;
import com.google.android.exoplayer2.source.p;
import com.google.android.exoplayer2.source.w;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.x;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Pattern;

public class movugras extends Activity {
    /**
     * Read only by buildHttpDataSourceFactory; no code shown here assigns it.
     */
    protected String defaultUserAgent;
    Timer timer;
    private boolean timerActive;
    /**
     * Comes from the "prior" extra and defaults to 0. For source names that have no direct handler
     * it picks which network task runs first: 0 starts with SecondaryLinkTask, any other value
     * with StreamLinkTask. It also reverses the order of the fallback chain in the error callback.
     */
    int priorMode;
    ArrayList<String> subtitleNames;
    ArrayList<String> subtitleLinks;
    ArrayList<String> qualityLabels;
    /**
     * Holds source names parallel to sourceIds, so index i of one belongs with index i of the
     * other. loadSource, showServerDialog and restoreSources all read both lists at the same
     * index.
     */
    ArrayList<String> availableSources;
    ArrayList<String> sourceIds;
    /**
     * Holds stream links parallel to qualityLabels. Every resolver replaces or refills both lists
     * together, and the quality dialog reads them at the same index.
     */
    ArrayList<String> streamLinks;
    /**
     * Stays null until the first source is resolved. onResume uses null to choose between starting
     * from the first source and rebuilding the player for the link that is already chosen.
     */
    String currentUrl;
    /**
     * Holds the label of the playing link. The quality dialog compares against it so that choosing
     * the current quality only shows a message.
     */
    String selectedQuality;
    /**
     * Holds the name and id of the active source. The error callback removes exactly these values
     * from the two source lists when it gives up on a source.
     */
    String currentSourceName;
    String currentSourceLink;
    /**
     * currentSubtitleUrl is the one preparePlayback loads. pendingSubtitleUrl is the user's
     * choice, and saveResumePosition copies it into currentSubtitleUrl before each rebuild.
     */
    String currentSubtitleUrl;
    String pendingSubtitleUrl;
    String userAgent;
    /**
     * Replaced on every initDataSources call. preparePlayback uses it for the video source, the
     * subtitle source and the TV stream source.
     */
    n dataSourceFactory;
    private com.google.android.exoplayer2.e0 player;
    private p mergedSource;
    /**
     * Each of these four flags gates one phase of the two tasks. Once a phase has run it clears
     * its flag, so a repeated execute does nothing until restoreSources, showServerDialog or the
     * error callback sets the flag back to true.
     */
    private boolean needsGoogleFetch = true;
    private boolean needsGoogleResult = true;
    private boolean needsSecondaryResult = true;
    private boolean needsSecondaryFetch = true;
    private boolean fallbackPending;
    /**
     * Set by setGeneratedLink. If the error callback sees it set, the generated link was the last
     * attempt, and the source is dropped.
     */
    private boolean usingGeneratedLink = false;
    /**
     * Set when SecondaryLinkTask starts, and videoErrorPending when StreamLinkTask starts. A later
     * playback error reads them to learn which resolver produced the failing link and which one to
     * try next.
     */
    private boolean configErrorPending = false;
    private boolean videoErrorPending = false;
    /**
     * A single static meter shared by every player this class builds.
     */
    private static final l bandwidthMeter
            = new l();
    private DefaultTrackSelector trackSelector;
    private com.google.android.exoplayer2.p loadControl;
    private Handler handler;
    private TrackGroupArray lastTracks;
    private SpinKitView loadingView;
    private boolean playWhenReady;
    /**
     * A value of -1 means there is no start position. The field starts at 0 before any clear, so
     * the first preparePlayback treats window 0 and position 0 as a start position.
     */
    private int resumeWindowIndex;
    private long resumePosition;
    private SimpleExoPlayerView playerView;
    /**
     * Set to true by the error callback and back to false at the end of preparePlayback. The
     * callback named c saves the position only while this is true.
     */
    private boolean errorOccurred;
    boolean allowCrossProtocolRedirects = true;
    /**
     * A static list shared by every instance. initDataSources copies its cookies into a Cookie
     * header on each rebuild.
     */
    public static ArrayList<HttpCookie> cookies = new ArrayList<>();
    String movieTitle;
    TextView titleView;
    ImageView subtitleButton, serverButton, qualityButton;
    com.google.android.exoplayer2.n0.p httpDataSourceFactory;

    /**
     * Builds the HTTP factory from defaultUserAgent and the given listener.
     */
    public r.c_2 buildHttpDataSourceFactory(
            com.google.android.exoplayer2.n0.w<? super g> listener) {
        return new com.google.android.exoplayer2.n0.p(defaultUserAgent, listener);
    }

    /**
     * Wraps the factory from buildHttpDataSourceFactory together with this activity and the same
     * listener.
     */
    public g.a_2 buildDataSourceFactory(com.google.android.exoplayer2.n0.w<? super g> listener) {
        return new n(this, listener, buildHttpDataSourceFactory(listener));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The player view sees each key first, and the activity handles the key only if the view
        // did not consume it.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit confirmation instead of finishing the screen at once.
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvutwntyfo);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The lists created here are replaced by the intent extras a few lines below, and an extra
        // that is missing leaves its field null.
        subtitleNames = new ArrayList<>();
        subtitleLinks = new ArrayList<>();
        qualityLabels = new ArrayList<>();
        availableSources = new ArrayList<>();
        sourceIds = new ArrayList<>();
        handler = new Handler();
        // The returned factory is discarded. The dataSourceFactory field is first set by
        // initDataSources.
        createDataSourceFactory(true);

        userAgent = b0.a(getApplicationContext(), "exoplayer2example");


        movieTitle = getIntent().getStringExtra("title");
        subtitleNames = getIntent().getStringArrayListExtra("subs");
        subtitleLinks = getIntent().getStringArrayListExtra("subs_url");
        availableSources = getIntent().getStringArrayListExtra("src");
        getIntent().getStringArrayListExtra("type");
        sourceIds = getIntent().getStringArrayListExtra("link");
        // With no "prior" extra, priorMode is 0.
        priorMode = getIntent().getIntExtra("prior", 0);
        Log.w("exo", ": prior " + priorMode);



        loadingView = findViewById(R.id.spin_kit);
        titleView = findViewById(R.id.title_movie);

        subtitleButton = findViewById(R.id.iv_cc);
        serverButton = findViewById(R.id.iv_server);
        qualityButton = findViewById(R.id.iv_quality);




        playerView = findViewById(R.id.player_view);
        playWhenReady = true;
        new com.google.android.exoplayer2.f0.c_2();
        playerView.requestFocus();
        titleView.setText(movieTitle);

        // Prefer the English subtitle track, otherwise fall back to the first one.
        if (subtitleNames != null && !subtitleNames.isEmpty()) {
            int englishIndex = -1;
            // When several names match, the last one wins. For example, with names "French",
            // "english", "English" the index is 2, because the match ignores case. subtitleLinks
            // must be at least as long as subtitleNames.
            for (int i = 0; i < subtitleNames.size(); i++) {
                String nameUpperCase = subtitleNames.get(i).toUpperCase();
                if (nameUpperCase.equals("ENGLISH")) {
                    englishIndex = i;
                }
            }
            if (englishIndex == -1) {
                englishIndex = 0;
            }
            pendingSubtitleUrl = currentSubtitleUrl = subtitleLinks.get(englishIndex);
        } else {
            // With no subtitles, both URLs get a scheme-only value. preparePlayback still builds a
            // subtitle source from it for non-TV sources.
            pendingSubtitleUrl = currentSubtitleUrl = "https://";
        }
        Log.w("exo", "subs "+currentSubtitleUrl );
        Log.w("exo", "subs2 "+pendingSubtitleUrl );
        Log.w("exo", "initial pertama " );




        qualityButton.setOnClickListener(view -> showQualityDialog());
        serverButton.setOnClickListener(view -> showServerDialog());
        subtitleButton.setOnClickListener(view -> showSubtitleDialog());
        showMessage(R.string.loadmo);
    }

    @Override
    public void onDestroy() {
        // Stops the timer before the activity is torn down. cancelTimer acts only when timerActive
        // is set.
        cancelTimer();
        super.onDestroy();

    }

    @Override
    public void onNewIntent (Intent intent) {
        Log.w("exo", "New Intent");
        // Only playWhenReady is reset. The extras of the new intent are not read, so the current
        // movie keeps playing.
        playWhenReady = true;
    }


    @Override
    public void onResume() {
        // b0.a is compared with API levels. Above 23 the player is released in onStop, below that
        // in onPause, so the matching resume path rebuilds it only when no player exists: the
        // first start loads the first source, a later resume the link that was playing.
        if (b0.a > Build.VERSION_CODES.M) {
            if (player != null) {
                if ((b0.a < Build.VERSION_CODES.N) && (player == null)) {
                    restoreSources();
                } else if (player != null) {
                    player.a(true);
                }
            } else {
                super.onResume();
                // A known currentUrl is rebuilt through initDataSources, which resumes from the
                // position that releasePlayerForReload saved.
                if (currentUrl == null) restoreSources(); else initDataSources();
            }
        } else {
            super.onResume();
            if (currentUrl == null) restoreSources(); else initDataSources();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (b0.a <= Build.VERSION_CODES.M) {
            releasePlayerForReload();
            Log.w("exo", "onPause : Release Player");
        } else if (player != null) {
            player.a(false);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (b0.a > Build.VERSION_CODES.M) {
            releasePlayerForReload();
            Log.w("exo", "Release onStop ");
        }
    }

    /**
     * A call with timerActive false does nothing, so calling it twice is harmless.
     */
    private void cancelTimer() {
        if (timerActive) {
            timer.cancel();
            timer.purge();
            timer = null;
            timerActive = false;
        }
    }


    /**
     * One listener instance is shared across every player that preparePlayback builds.
     */
    private final PlayerEventListener playerEventListener = new PlayerEventListener();

    private class PlayerEventListener extends x.a_2 {
        PlayerEventListener() {
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            if (playbackState == 2) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (playbackState == 1) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (playbackState == 4) {
                loadingView.setVisibility(View.VISIBLE);
            } else if (playbackState == 3) {
                loadingView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void c(int reason) {
            if (errorOccurred) {
                saveResumePosition();
            }
        }




        @Override
        public void a(com.google.android.exoplayer2.h e) {
            Log.w("exo", "onplay error");
            String errorString = null;
            needsGoogleResult = true;
            needsGoogleFetch = true;
            needsSecondaryFetch = true;
            needsSecondaryResult = true;




            // Only renderer errors are examined for a message. When the nested detail
            // field is set, or the cause is of the second renderer type, no text is built and no
            // toast appears.
            if (e.b == com.google.android.exoplayer2.h.TYPE_RENDERER) {
                Exception cause = e.a();
                if (cause instanceof com.google.android.exoplayer2.k0.b_2.a_2) {
                    com.google.android.exoplayer2.k0.b_2.a_2 renderCause = (com.google.android.exoplayer2.k0.b_2.a_2) cause;
                    if (renderCause.d == null) {
                        if (renderCause.getCause() instanceof com.google.android.exoplayer2.k0.d_2.c_2) {

                        } else if (renderCause.c) {
                            errorString = getString(R.string.paijokambang,
                                    renderCause.b);
                        } else {
                            errorString = getString(R.string.kokituangsz,
                                    renderCause.b);
                        }
                    }
                }
            }
            if (errorString != null) {
                showToast(errorString);
            }

            errorOccurred = true;

            // clearResumePosition runs before the rebuild, so releasePlayerForReload has no player
            // to save from and preparePlayback starts the link from the beginning.
            if (isCleartextError(e)) {
                clearResumePosition();
                Log.w("exo", "Clear Resume Position");
                    loadingView.setVisibility(View.VISIBLE);
                    initDataSources();

            } else if (HttpClient.isOnline(movugras.this)) {
                // The source failed while online: fall back to another resolver or server.
                showMessage(R.string.changeser);
                int srcSize = availableSources.size();

                if (srcSize > 1) {
                    Log.w("exo", "onPlayerError: src size " + availableSources);

                    if (qualityLabels != null && !qualityLabels.isEmpty()) {

                        Log.w("exo", "onPlayerError: clear film quality");
                        qualityLabels.clear();
                    }
                    if (streamLinks != null && !streamLinks.isEmpty()) {

                        Log.w("exo", "onPlayerError: clear film link");
                        streamLinks.clear();
                    }
                    // Worked chain for priorMode 0. loadSource ran SecondaryLinkTask, which set
                    // configErrorPending. The first error clears it and runs StreamLinkTask, which
                    // sets videoErrorPending. The second error clears that flag and calls
                    // setGeneratedLink. The third error sees usingGeneratedLink, drops the source
                    // and restarts with the first remaining one.
                    if (priorMode == 0) {
                        Log.w("exo", "onPlayerError: prior " + priorMode);
                        if (configErrorPending) {
                            configErrorPending = false;
                            new StreamLinkTask().execute();
                        } else if (videoErrorPending) {
                            videoErrorPending = false;
                            setGeneratedLink(currentSourceLink);
                        }else if (usingGeneratedLink) {
                            usingGeneratedLink = false;
                            availableSources.remove(currentSourceName);
                            Log.w("exo", "onPlayerError: remove src " + currentSourceName);
                            sourceIds.remove(currentSourceLink);
                            Log.w("exo", "onPlayerError: remove link " + currentSourceLink);
                            loadingView.setVisibility(View.VISIBLE);
                            restoreSources();
                        } else {
                            availableSources.remove(currentSourceName);
                            Log.w("exo", "onPlayerError: remove src " + currentSourceName);
                             sourceIds.remove(currentSourceLink);
                            Log.w("exo", "onPlayerError: remove link " + currentSourceLink);
                            loadingView.setVisibility(View.VISIBLE);
                            restoreSources();
                        }
                    } else {
                        Log.w("exo", "onPlayerError: prior " + priorMode);
                        Log.w("exo", "onPlayerError: vperror =" + videoErrorPending);
                        Log.w("exo", "onPlayerError: dcerror =" + configErrorPending);
                        if (videoErrorPending) {
                            videoErrorPending = false;
                            new SecondaryLinkTask().execute();
                        } else if (configErrorPending) {
                            configErrorPending = false;
                            setGeneratedLink(currentSourceLink);
                        }else if (usingGeneratedLink) {
                            usingGeneratedLink = false;
                            availableSources.remove(currentSourceName);
                            Log.w("exo", "onPlayerError: remove src " + currentSourceName);
                            sourceIds.remove(currentSourceLink);
                            Log.w("exo", "onPlayerError: remove link " + currentSourceLink);
                            loadingView.setVisibility(View.VISIBLE);
                            restoreSources();
                        }else {
                            availableSources.remove(currentSourceName);
                            Log.w("exo", "onPlayerError: remove src " + currentSourceName);
                            sourceIds.remove(currentSourceLink);
                            Log.w("exo", "onPlayerError: remove link " + currentSourceLink);
                            loadingView.setVisibility(View.VISIBLE);
                            restoreSources();
                        }
                    }
                } else if (srcSize == 1) {
                    Log.w("exo", "onPlayerError: src size =1 " + availableSources);
                    availableSources.remove(currentSourceName);
                    sourceIds.remove(currentSourceLink);
                    qualityLabels.clear();
                    streamLinks.clear();

                   showBrokenLinkDialog();
                }

            }
            else {
                // The delay posts the retry dialog 2000 ms later on the main thread, after the
                // error toast.
                new Handler().postDelayed(() -> showRetryDialog(),2000);
            }
        }





        @Override
        public void a(TrackGroupArray trackGroups,
                                          com.google.android.exoplayer2.trackselection.f trackSelections) {
            if (trackGroups != lastTracks) {
                com.google.android.exoplayer2.trackselection.d_2.a_2 mappedTrackInfo = trackSelector.a();
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.d(2)
                            == 1) {
                        showMessage(R.string.sariagden);
                    }
                    if (mappedTrackInfo.d(1)
                            == 1) {
                        showMessage(R.string.maemoside);
                    }
                }
                lastTracks = trackGroups;
            }
        }
    }


    /**
     * Used before every rebuild. The position is saved before the release, so the next
     * preparePlayback seeks back to it. playWhenReady is forced true, so the rebuilt player starts
     * by itself.
     */
    private void releasePlayerForReload() {
        if (player != null) {
            playWhenReady = true;
            saveResumePosition();
            player.a();
            player = null;
            trackSelector = null;

        }

    }

    /**
     * Used on exit paths. It clears the resume position instead of saving it, so nothing carries
     * over after the screen closes.
     */
    public void releasePlayer() {
        if (player != null) {
            clearResumePosition();
            player.b();
            player.a(false);
            player.a();
            player = null;
            trackSelector = null;

        }
    }

    /**
     * Every call discards the current player and builds a new one with a fresh track selector and
     * load control. lastTracks is cleared so the tracks callback reacts to the new player.
     */
    private void rebuildPlayer() {
        Log.w("exo", currentUrl);
        Log.w("exo", "reload: URL " + currentSourceLink);
        Log.w("exo", "reload: Release Player" );
        releasePlayerForReload();
        com.google.android.exoplayer2.trackselection.a_2.a_3 videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.a_2.a_3(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        loadControl = new com.google.android.exoplayer2.e();
        lastTracks = null;
        new h(trackSelector);

        player = j.a(this, trackSelector, loadControl);


        preparePlayback();

    }

    private void preparePlayback() {

            String source = currentUrl;
            Log.w("exo", "callthis: URL " + source);
            boolean haveStartPosition = resumeWindowIndex != -1;
            com.google.android.exoplayer2.source.k videoSource = new com.google.android.exoplayer2.source.k(Uri.parse(source),
                    dataSourceFactory, new com.google.android.exoplayer2.j0.c_2(), handler, null);


        playerView.getSubtitleView().setStyle(new com.google.android.exoplayer2.m0.a_2(Color.WHITE, Color.BLACK, 0, 2, Color.BLACK, null));


        // Every subtitle is declared as "application/x-subrip" in "en", whatever language the user
        // picks. The long constant is the same unset value that clearResumePosition stores.
        w textSource = new w(Uri.parse(currentSubtitleUrl),
                    dataSourceFactory, Format.a(null,
                "application/x-subrip", -1, "en"), -9223372036854775807L, 2);
                mergedSource = new p(videoSource, textSource);

                com.google.android.exoplayer2.source.a0.j videoSourcez = new com.google.android.exoplayer2.source.a0.j(Uri.parse(source),
                        dataSourceFactory, handler, null);

                // When a start position exists, the seek happens before the source is set. The
                // second argument passed below is then false, so the seek is kept.
                if (haveStartPosition) {
                    player.a(resumeWindowIndex, resumePosition);
                }
                // TV sources are played directly as a stream, without the subtitle track.
                if (currentSourceName.equals(getString(R.string.tv))) {
                    player.a(videoSourcez);
                } else {

                    player.a(mergedSource, !haveStartPosition, false);


                }
        Log.w("exo", "callthis : player " + playWhenReady );

        playerView.setPlayer(player);
        player.a(playWhenReady);
        // The one listener is added on every call; a player holds it once, so a re-prepared
        // player reports each event once.
        player.a(playerEventListener);
        // Cleared only after the player is wired up, so the next error can again trigger the
        // position save in c.
        errorOccurred = false;
    }



    /**
     * Called for every new link. It rebuilds the HTTP factory and the wrapping factory from
     * current state, then rebuilds the whole player. The HTTP factory gets the user agent, the
     * shared meter, two values of 8 * 1000 and the redirect flag.
     */
    private void initDataSources() {
        Log.w("exo", "changes: URL " + currentUrl);

        Log.w("exo", "changes: URL id "+ currentSourceLink);

        httpDataSourceFactory= new com.google.android.exoplayer2.n0.p(
                userAgent, bandwidthMeter, 8 * 1000, 8 * 1000,
                allowCrossProtocolRedirects);

        // Each cookie from the static list goes into a fresh store under a null URI. The stored
        // cookies are then joined with ";". For example, cookies a=1 and b=2 give "a=1;b=2", and
        // an empty list gives an empty header value.
        CookieManager cookieManager = new CookieManager();
        for (HttpCookie cookie : cookies) {
            cookieManager.getCookieStore().add(null, cookie);
        }
        String cookiesHeader = TextUtils.join(";", cookieManager.getCookieStore().getCookies());
        Log.d("cookie", "count " + cookieManager.getCookieStore().getCookies().size());
        httpDataSourceFactory.a("Cookie", cookiesHeader);



        dataSourceFactory = new n(getBaseContext(), bandwidthMeter,
                httpDataSourceFactory);
        rebuildPlayer();

    }



    @SuppressLint("StaticFieldLeak")
    private class StreamLinkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            if (needsGoogleFetch) {
                String secondary = getString(R.string.googe);

                String srv= QueryEncoder.decode(secondary, "oleholeh");
                // The request link is the first decoded resource, then the source id, then the
                // second decoded resource.
                String link = srv+ currentSourceLink + QueryEncoder.decode(getString(R.string.googe2), "oleholeh");
                ConfigClient http = new ConfigClient();
                String response = http.fetch(link);

                // The response is a comma separated list of "quality|link" pairs.
                if (response != null && !response.isEmpty()) {
                    // Each entry is split at "|"; an entry without "|" is skipped. The escaped
                    // "=", "&" and "," sequences are turned back into plain characters before the
                    // link is stored.
                    String[] sourceValues = response.split(",");

                    for (String srcVal : sourceValues) {
                        String[] values = srcVal.split(Pattern.quote("|"));
                        if (values.length < 2) continue;
                        qualityLabels.add(values[0]);
                        String filtered = values[1].replace("\\u003d", "=");
                        String strc = filtered.replace("\\u0026", "&");
                        String src = strc.replace("%2C", ",");
                        streamLinks.add(src);

                    }

                }
                needsGoogleFetch = false;
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("exo", "onPreExecute myxx");
            loadingView.setVisibility(View.VISIBLE);
            qualityLabels = new ArrayList<>();
            streamLinks = new ArrayList<>();
            videoErrorPending=true;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Numeric labels are renamed: 37 becomes 1080, 22 becomes 720, 18 becomes 360 and 59
            // becomes 480, and any other label is kept. The 720 entry becomes the default. For
            // example, labels "18", "22" become "360", "720", and the link at index 1 plays.
            // Without a 22 label, index 0 plays.
            if (needsGoogleResult) {

                Log.w("exo", "onPostExecute: myxx link " + streamLinks);

                Log.w("exo", "onPostExecute:  myxx quality " + qualityLabels);

                if (streamLinks != null && !streamLinks.isEmpty()) {
                    if (qualityLabels != null && !qualityLabels.isEmpty()) {
                       int defaultIndex = -1;
                        for (int i = 0; i < qualityLabels.size(); ++i) {
                            if (qualityLabels.get(i).equals("37")) {
                                qualityLabels.set(i, "1080");
                            }
                            if (qualityLabels.get(i).equals("22")) {
                                qualityLabels.set(i, "720");
                                defaultIndex = i;
                            }
                            if (qualityLabels.get(i).equals("18")) {
                                qualityLabels.set(i, "360");
                            }
                            if (qualityLabels.get(i).equals("59")) {
                                qualityLabels.set(i, "480");
                            }
                        }
                        if (defaultIndex == -1) {
                            defaultIndex = 0;
                        }

                        currentUrl = streamLinks.get(defaultIndex);
                        selectedQuality = qualityLabels.get(defaultIndex);

                    } else {
                        selectedQuality = getString(R.string.hd);
                        currentUrl = QueryEncoder.decode(String.valueOf(R.string.ngoq), "oleholeh");
                    }

                    loadingView.setVisibility(View.VISIBLE);
                    initDataSources();


                } else {

                    // With no links, only priorMode 2 falls through to SecondaryLinkTask. Every
                    // other value ends on the broken-link dialog.
                    if (priorMode==2) {
                        fallbackPending = false;
                        new SecondaryLinkTask().execute();
                    } else {
                        showBrokenLinkDialog();

                    }
                }
                // Cleared after the branch, so a second execute before a reset neither starts
                // playback nor shows a dialog.
                needsGoogleResult = false;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SecondaryLinkTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            if (needsSecondaryFetch) {
                qualityLabels=new ArrayList<>();
                streamLinks=new ArrayList<>();


                String secondary = getString(R.string.goog);
                String srv2 = QueryEncoder.decode(secondary, "oleholeh");
                String link= srv2 + currentSourceLink;
                ConfigClient http=new ConfigClient();
                String responseConfig = http.fetch(link);
                // The config response is appended to the request link after a decoded separator.
                // The entry is added whatever the response is, and a null response becomes the
                // text "null" through string concatenation.
                String videodc = link+ QueryEncoder.decode(getString(R.string.conf), "oleholeh") + responseConfig;

                streamLinks.add(videodc);
                qualityLabels.add(getString(R.string.hd));
                selectedQuality = getString(R.string.hd);

                needsSecondaryFetch = false;

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("exo", "onPreExecute myzz");
            loadingView.setVisibility(View.VISIBLE);
           configErrorPending=true;


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (needsSecondaryResult) {
                // The 1000 ms delay runs on the main thread. needsSecondaryResult is cleared at
                // once, before the delayed body runs.
                new Handler().postDelayed(() -> {
                    if (streamLinks != null && !streamLinks.isEmpty()) {

                        currentUrl = streamLinks.get(0);

                        loadingView.setVisibility(View.VISIBLE);
                        initDataSources();



                    } else {
                        // The fallback to StreamLinkTask happens only for priorMode 0. Other modes
                        // end on the broken-link dialog.
                        if (priorMode == 0) {
                            new StreamLinkTask().execute();
                        } else {
                            showBrokenLinkDialog();
                        }
                    }
                }, 1000);
                needsSecondaryResult = false;

            }

        }


    }




            private void showToast (String message){
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }

            private void clearResumePosition () {
                Log.w("exo", "sedang Clear Resume Position");
                // preparePlayback reads -1 as no start position, so the next prepare starts from
                // the beginning. The position value is the same unset constant used for the
                // subtitle source.
                resumeWindowIndex = -1;
                resumePosition = -9223372036854775807L;
            }

    private void saveResumePosition() {
        // Remember the playback position so it can be restored after the player is rebuilt.

        resumeWindowIndex = player.C();
        resumePosition = Math.max(0, player.r());
        currentSubtitleUrl = pendingSubtitleUrl;

    }
    /**
     * Resets every flag, releases the player and restarts from index 0 of the source lists. It is
     * used at first start and after the error callback drops a failed source. With no sources
     * left, it shows the broken-link dialog instead.
     */
    private void restoreSources() {
        needsGoogleResult = true;
        needsGoogleFetch = true;
        needsSecondaryFetch = true;
        needsSecondaryResult = true;
        usingGeneratedLink = false;
        configErrorPending = false;
        videoErrorPending = false;
        Log.w("exo", "array src " + availableSources );
        Log.w("exo", "array link " + sourceIds );
        Log.w("exo", "initial quality: " + qualityLabels );
        releasePlayerForReload();
        Log.w("exo", "initial: Release Player" );
        // With exactly one subtitle there is nothing to switch to, so the button is hidden.
        if(subtitleNames.size()==1){

            subtitleButton.setVisibility(View.GONE);
        }
        if (availableSources.size() == 0 && availableSources.isEmpty()){
            showBrokenLinkDialog();
        }else {
            loadingView.setVisibility(View.VISIBLE);
            currentSourceLink = sourceIds.get(0);
            currentSourceName = availableSources.get(0);
            loadSource(0);
        }

        }

    private void showQualityDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        builder.setTitle(R.string.qual);

        for (int i = 0; i < qualityLabels.size(); i++) {
            arrayAdapter.add(qualityLabels.get(i));
        }

        // Only the tapped index matters. Picking a different label switches to its link and
        // rebuilds the player. The position is saved by releasePlayerForReload, so playback
        // continues where it was.
        builder.setAdapter(arrayAdapter, ( dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));

            for (int i = 0; i < qualityLabels.size(); i++) {
                if(which == i) {
                    Log.d("TAG", qualityLabels.get(i));
                    if (!selectedQuality.equals(qualityLabels.get(i))) {
                        currentUrl = streamLinks.get(i);
                        selectedQuality= qualityLabels.get(i);
                        loadingView.setVisibility(View.VISIBLE);
                        releasePlayerForReload();
                        Log.w("exo", "initial akan reload " );
                        initDataSources();

                    }else {
                        showMessage(R.string.selec);
                    }
                }
            }
        });
        builder.show();
    }
    private void showSubtitleDialog() {



        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        builder.setTitle(R.string.subse);

        for (int i = 0; i < subtitleNames.size(); i++) {
                arrayAdapter.add(subtitleNames.get(i));
        }

        // Unlike the quality dialog, this reuses the current player. saveResumePosition stores the
        // position and preparePlayback re-prepares the same player with the new subtitle URL at
        // that position.
        builder.setAdapter(arrayAdapter, ( dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));

            for (int i = 0; i < subtitleNames.size(); i++) {
                if(which == i) {
                    Log.d("TAG", subtitleNames.get(i));
                    if (!pendingSubtitleUrl.equals(subtitleLinks.get(i))) {
                        currentSubtitleUrl = subtitleLinks.get(i);
                        pendingSubtitleUrl = subtitleLinks.get(i);
                        saveResumePosition();
                        preparePlayback();
                        loadingView.setVisibility(View.VISIBLE);

                    }else {
                        showMessage(R.string.selecsu);
                    }


                }
            }
        });
        builder.show();
    }

    /**
     * The flags are reset as soon as the dialog opens, even if the user then dismisses it.
     * Choosing the source that is already playing only shows a message.
     */
    private void showServerDialog() {
        needsGoogleResult = true;
        needsGoogleFetch = true;
        needsSecondaryFetch = true;
        needsSecondaryResult = true;
        usingGeneratedLink = false;
        configErrorPending = false;
        videoErrorPending = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        builder.setTitle(R.string.serv);

        for (int i = 0; i < availableSources.size(); i++) {
            arrayAdapter.add(availableSources.get(i));

        }

        builder.setAdapter(arrayAdapter, ( dialog, which) -> {
            String strName = arrayAdapter.getItem(which);
            Log.d("TAG", String.valueOf(which));

            for (int i = 0; i < availableSources.size(); i++) {
                if(which == i) {
                    Log.d("TAG", availableSources.get(i));
                    if (!currentSourceName.equals(availableSources.get(i))) {
                        releasePlayerForReload();
                        Log.w("exo", "Show server : release player " );
                        currentSourceLink = sourceIds.get(i);
                        currentSourceName = availableSources.get(i);
                        loadSource(i);
                    } else {
                        showMessage(R.string.selecser);
                    }
                }
            }
        });
        builder.show();
    }

    /**
     * Builds a single-entry list and plays that link directly. selectedQuality ends as the hd
     * label, because the second assignment replaces the first. setSvLink, setOlLink and setMdLink
     * follow the same steps.
     */
    private void setTvLink(String link) {
        qualityLabels = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualityLabels.add(getString(R.string.hd));
        streamLinks.add( link);
        currentUrl = streamLinks.get(0);
        selectedQuality = getString(R.string.tv);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }
    private void setSvLink(String link) {
        qualityLabels = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualityLabels.add(getString(R.string.hd));
        streamLinks.add( link);


        currentUrl = streamLinks.get(0);
        selectedQuality = getString(R.string.sv);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }
    private void setOlLink(String link) {
        qualityLabels = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualityLabels.add(getString(R.string.hd));
        streamLinks.add( link);
        currentUrl = streamLinks.get(0);
        selectedQuality = getString(R.string.ol);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }
    private void setMdLink(String link) {
        qualityLabels = new ArrayList<>();
        streamLinks = new ArrayList<>();
        qualityLabels.add(getString(R.string.hd));
        streamLinks.add(link);
        currentUrl = streamLinks.get(0);
        selectedQuality = getString(R.string.md);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

    /**
     * The source id is placed between two decoded resource strings, and the result is played as a
     * single hd entry. usingGeneratedLink is set so that the next playback error drops the source
     * instead of retrying.
     */
    private void setGeneratedLink(String link) {
        qualityLabels = new ArrayList<>();
        streamLinks = new ArrayList<>();
        usingGeneratedLink = true;
        String srv = getString(R.string.apis);
        String srv2 = QueryEncoder.decode(srv, "oleholeh");
        String srv3 = getString(R.string.apis2);
        String srv4 = QueryEncoder.decode(srv3, "oleholeh");
        qualityLabels.add(getString(R.string.hd));
        streamLinks.add(srv2+ link + srv4);
        currentUrl = streamLinks.get(0);
        selectedQuality = getString(R.string.ap);
        selectedQuality = getString(R.string.hd);
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();

    }

    /**
     * The caller must already have set currentSourceName to the name at index i. Names are
     * compared with string resources: five names map to direct handlers, and any other name goes
     * to a network task chosen by priorMode.
     */
    private void loadSource(int i) {



         if (currentSourceName.equals(getString(R.string.ph))) {
            resolveQualities(sourceIds.get(i));
        } else if (currentSourceName.equals(getString(R.string.sv))) {
             setSvLink(sourceIds.get(i));
         } else if (currentSourceName.equals(getString(R.string.ol))) {
             setOlLink(sourceIds.get(i));
         } else if (currentSourceName.equals(getString(R.string.md))) {
             setMdLink(sourceIds.get(i));
         } else if (currentSourceName.equals(getString(R.string.tv))) {
             setTvLink(sourceIds.get(i));
         } else if (priorMode == 0) {
            new SecondaryLinkTask().execute();
        }
        else {
            new StreamLinkTask().execute();
         }

    }

    private void showMessage(int messageId) {
        showToast(getString(messageId));
    }

    /**
     * Yes releases the player, returns RESULT_OK with an "editTextValue" extra of "OK", and
     * finishes. No only closes the dialog.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(getString(R.string.exit)).setTitle(getString(R.string.exits)).setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        releasePlayer();
                     Intent returnIntent = new Intent();
                    returnIntent.putExtra("editTextValue", "OK");
                    setResult(RESULT_OK, returnIntent);
                    finish();
                        dialog.dismiss();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * The position is saved before the dialog, so Retry rebuilds the same currentUrl at that
     * point. The dialog cannot be cancelled, so the user must pick Retry or Exit.
     */
    private void showRetryDialog() {
         saveResumePosition();
         AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.prob));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.probdet2));
        builder.setPositiveButton("Retry", (dialog, which) -> {
            dialog.dismiss();
            initDataSources();
        });
        builder.setNegativeButton("Exit", (dialog, which) -> {
            dialog.dismiss();
            releasePlayer();
            finish();
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Used when no source is left or a resolver found nothing. It cannot be cancelled, and OK
     * releases the player and finishes the screen.
     */
    private void showBrokenLinkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.linker));
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.brok));



        builder.setPositiveButton("OK", (dialog, which) -> {
            releasePlayer();
            dialog.dismiss();
            finish();
        });
        AlertDialog ad = builder.create();
        ad.show();
    }

    /**
     * Walks the whole cause chain, not only the direct cause, because the matching exception can
     * be wrapped several levels deep. Returns false at once unless it is a source error, and
     * returns false when the chain ends without a match.
     */
    private static boolean isCleartextError(com.google.android.exoplayer2.h error) {
        if (error.b != com.google.android.exoplayer2.h.TYPE_SOURCE) {
            return false;
        }

        Throwable cause = error.b();
        while (cause != null) {
            if (cause instanceof b_2) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Passes the shared meter when the flag is true, and null otherwise.
     */
    private g.a_2 createDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }



    /**
     * The link must have at least two characters. For "abc37" the labels are 1080p, 720p and 360p,
     * and the links are "abc37", "abc22" and "abc18". "abc22" keeps the last two entries and
     * "abc18" only the last. Any other ending plays the whole link under the hd label.
     */
    private void resolveQualities(String link) {
        qualityLabels = new ArrayList<>();
        streamLinks = new ArrayList<>();
        loadingView.setVisibility(View.VISIBLE);
        int defaultIndex = -1;
        char[] charArray = link.toCharArray();
        String lastTwo = "";

        // The last two characters of the link select its quality variant.
        lastTwo += charArray[charArray.length - 2];
        lastTwo += charArray[charArray.length - 1];

        switch (lastTwo) {
            case "37":
                qualityLabels.add("1080p");
                qualityLabels.add("720p");
                qualityLabels.add("360p");

                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < charArray.length - 2; i++) {
                    builder.append(charArray[i]);
                }

                streamLinks.add(builder + "37");
                streamLinks.add(builder + "22");
                streamLinks.add(builder + "18");
                break;
            case "22":
                qualityLabels.add("720p");
                qualityLabels.add("360p");

                StringBuilder b2 = new StringBuilder();
                for (int i = 0; i < charArray.length - 2; i++) {
                    b2.append(charArray[i]);
                }
                streamLinks.add(b2 + "22");
                streamLinks.add(b2 + "18");
                break;
            case "18":
                qualityLabels.add("360p");

                StringBuilder b3 = new StringBuilder();
                for (int i = 0; i < charArray.length - 2; i++) {
                    b3.append(charArray[i]);
                }

                streamLinks.add(b3 + "18");
                break;
            default:
                qualityLabels.add(getString(R.string.hd));
                streamLinks.add(link);
                break;
        }


        // The 720p entry is preferred. For the "abc37" case it sits at index 1, so "abc22" plays
        // first. Without it, index 0 plays.
        for (int i = 0; i < qualityLabels.size(); i++) {
            String nameUpperCase = qualityLabels.get(i).toUpperCase();
            if (nameUpperCase.equals("720P")) {
                defaultIndex = i;
            }
        }

        if (defaultIndex == -1) {
            defaultIndex = 0;
        }


        currentUrl = streamLinks.get(defaultIndex);
        selectedQuality = getString(R.string.ph);
        selectedQuality= qualityLabels.get(defaultIndex);
        loadingView.setVisibility(View.VISIBLE);
        initDataSources();
    }

};
