/*
 * Starts the player activity against a local HttpServer and checks source choice, quality and
 * subtitle dialogs, fallback between sources, and the exit flow. The server records each request's
 * Cookie header and counts hits by path. It answers 200 with a short body, but 404 for paths
 * starting with /missing and for /once after its first hit, so a test picks success or failure
 * through the path it passes. start() builds the intent from parallel lists of sources, links,
 * subtitle names and subtitle urls. It keeps the controller so lifecycle steps can be replayed.
 * Preparation finishes later, so tests poll with Wait.until until the player reaches state 3.
 */
package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.e0;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.sun.net.httpserver.HttpServer;

import core.app.helper.ConfigClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    HttpServer server;
    String base;
    /** The headers of the last request, by path. */
    final Map<String, String> cookieHeaders = new ConcurrentHashMap<>();
    /**
     * Hit count per path; the handler uses it to fail /once from its second request on.
     */
    final Map<String, Integer> hits = new ConcurrentHashMap<>();
    ActivityController<movugras> controller;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // A missing Cookie header is stored as an empty string, so a key being present just
            // means the path was requested.
            cookieHeaders.put(path, cookie == null ? "" : cookie);
            if (path.equals("/cookie")) {
                exchange.getResponseHeaders().add("Set-Cookie", "session=abc");
            }
            byte[] body = "media".getBytes();
            // "/once" plays the first time only.
            boolean again = hits.merge(path, 1, Integer::sum) > 1;
            // && binds tighter than ||. /missingnull gets 404, while /once gets 200 on hit 1 and
            // 404 on hit 2.
            exchange.sendResponseHeaders(path.startsWith("/missing") || again && path.equals("/once") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both the activity's static cookie list and the default CookieManager are emptied, so a
        // session cookie from one test never reaches the next.
        movugras.cookies.clear();
        ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
        ShadowAlertDialog.reset();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    movugras start(String[] sources, String[] links, String[] subs, String[] subsUrls) {
        // prior 0 is the default mode; one test passes 1 to try the other mode.
        return start(sources, links, subs, subsUrls, 0);
    }

    movugras start(String[] sources, String[] links, String[] subs, String[] subsUrls, int prior) {
        Intent intent = new Intent().putExtra("title", "Film").putExtra("prior", prior)
                .putStringArrayListExtra("src", new ArrayList<>(Arrays.asList(sources)))
                .putStringArrayListExtra("link", new ArrayList<>(Arrays.asList(links)))
                .putStringArrayListExtra("subs", new ArrayList<>(Arrays.asList(subs)))
                .putStringArrayListExtra("subs_url", new ArrayList<>(Arrays.asList(subsUrls)));
        // The controller is kept so serverAndSubtitleDialogs can send the activity to the
        // background and back.
        controller = Robolectric.buildActivity(movugras.class, intent).setup();
        return controller.get();
    }

    static e0 player(movugras screen) {
        return ((SimpleExoPlayerView) screen.findViewById(R.id.player_view)).getPlayer();
    }

    static void waitReady(movugras screen) {
        // Polls until a player exists and reaches state 3, then checks that the loading spinner is
        // INVISIBLE.
        Wait.until(() -> player(screen) != null && player(screen).getPlaybackState() == 3);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.spin_kit).getVisibility());
    }

    @Test
    public void directLinkPlaysWithTitleAndCookies() {
        // A cookie placed in the static list beforehand must be sent with the media request as
        // a=1.
        movugras.cookies.addAll(java.net.HttpCookie.parse("Set-Cookie: a=1"));
        movugras screen = start(new String[]{"SV"}, new String[]{base + "/ok"}, new String[0], new String[0]);
        waitReady(screen);
        assertEquals(base + "/ok", player(screen).getSource().getUri().toString());
        assertEquals("Film", ((TextView) screen.findViewById(R.id.title_movie)).getText().toString());
        assertEquals("a=1", cookieHeaders.get("/ok"));
        // No subtitles: a bare scheme stands in for the text track.
        assertEquals("https://", screen.currentSubtitleUrl);
    }

    @Test
    public void resolverClientHandsItsCookiesToTheNextSource() {
        // ConfigClient returns the body on 200 and null on a 404 or a string that is not a URL.
        // The Set-Cookie from /cookie is added to movugras.cookies and is sent with the later
        // /live request.
        assertEquals("media", new ConfigClient().fetch(base + "/cookie"));
        assertNull(new ConfigClient().fetch(base + "/missing"));
        assertNull(new ConfigClient().fetch("no url"));
        assertEquals("session", movugras.cookies.get(0).getName());
        movugras screen = start(new String[]{"TV"}, new String[]{base + "/live"}, new String[0], new String[0]);
        waitReady(screen);
        assertTrue(cookieHeaders.get("/live").contains("session=abc"));
        // TV plays as a stream, without the subtitle track.
        assertTrue(player(screen).getSource() instanceof com.google.android.exoplayer2.source.a0.j);
    }

    @Test
    public void phLinksOfferQualitiesAndPreferTheMiddleOne() {
        // Of the three quality labels, the middle one plays first.
        movugras screen = start(new String[]{"PH"}, new String[]{base + "/v37"}, new String[0], new String[0]);
        waitReady(screen);
        assertEquals(Arrays.asList("1080p", "720p", "360p"), screen.qualityLabels);
        assertEquals(base + "/v22", player(screen).getSource().getUri().toString());

        screen.findViewById(R.id.iv_quality).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        // Picking item 1, the quality already playing, only shows a toast. Picking item 0 reloads
        // with that quality's link and records it as selectedQuality.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(screen.getString(R.string.selec), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.iv_quality).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitReady(screen);
        assertEquals(base + "/v37", player(screen).getSource().getUri().toString());
        assertEquals("1080p", screen.selectedQuality);

        // Each case lists the path, the expected labels and the expected played path. In all three
        // cases the player plays the given link unchanged.
        String[][] cases = {{"/w22", "720p,360p", "/w22"}, {"/x18", "360p", "/x18"}, {"/y99", "HD", "/y99"}};
        for (String[] c : cases) {
            movugras other = start(new String[]{"PH"}, new String[]{base + c[0]}, new String[0], new String[0]);
            waitReady(other);
            assertEquals(c[1], String.join(",", other.qualityLabels));
            assertEquals(base + c[2], player(other).getSource().getUri().toString());
        }
    }

    @Test
    public void failingSourceIsDroppedForTheNext() {
        // The SV source fails with 404, so it is removed from availableSources and OL plays
        // instead.
        movugras screen = start(new String[]{"SV", "OL"}, new String[]{base + "/missing", base + "/ok"},
                new String[0], new String[0]);
        waitReady(screen);
        assertEquals(Arrays.asList("OL"), screen.availableSources);
        assertEquals(base + "/ok", player(screen).getSource().getUri().toString());
    }

    @Test
    public void lastFailingSourceEndsWithTheBrokenLinkDialog() {
        // The only source fails, so the broken-link dialog appears. Its OK button finishes the
        // activity, after which the player has no source.
        movugras screen = start(new String[]{"SV"}, new String[]{base + "/missing"}, new String[0], new String[0]);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog broken = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.brok), shadowOf(broken).getMessage().toString());
        broken.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(screen::isFinishing);
        assertNull(player(screen).getSource());
    }

    @Test
    public void otherServersGoThroughTheResolversUntilTheLinkIsBroken() {
        movugras screen = start(new String[]{"XX"}, new String[]{base + "/missing"}, new String[0], new String[0]);
        // The hidden secondary resolver answers nothing, so its link is the source's own with
        // "null" appended; that fails too and the only source is dropped.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(cookieHeaders.containsKey("/missingnull"));
        assertEquals(screen.getString(R.string.brok),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(screen.availableSources.isEmpty());

        // In the other mode the stream resolver goes first; an answer without "quality|link"
        // pairs gives no link.
        ShadowAlertDialog.reset();
        movugras stream = start(new String[]{"XX"}, new String[]{base + "/plain"}, new String[0], new String[0], 1);
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(cookieHeaders.containsKey("/plain"));
        assertEquals(stream.getString(R.string.brok),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void serverAndSubtitleDialogs() {
        // The second subtitle url is already current before playback is ready, not the first one.
        movugras screen = start(new String[]{"SV", "OL"}, new String[]{base + "/one", base + "/two"},
                new String[]{"Indonesian", "english"}, new String[]{base + "/id.srt", base + "/en.srt"});
        assertEquals(base + "/en.srt", screen.currentSubtitleUrl);
        waitReady(screen);

        screen.findViewById(R.id.iv_cc).performClick();
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        // Picking item 1, the subtitle in use, only shows a toast. Picking item 0 switches to its
        // url and prepares the player again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(screen.getString(R.string.selecsu), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.iv_cc).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(base + "/id.srt", screen.currentSubtitleUrl);
        waitReady(screen);

        screen.findViewById(R.id.iv_server).performClick();
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
        // Picking item 0, the server in use, only shows a toast. Picking item 1 switches to the
        // second link.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(screen.getString(R.string.selecser), ShadowToast.getTextOfLatestToast());
        // The value 5000 set here is expected back after the server switch and again after the
        // lifecycle replay below.
        player(screen).a(0, 5000L);
        screen.findViewById(R.id.iv_server).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitReady(screen);
        assertEquals(base + "/two", player(screen).getSource().getUri().toString());
        assertEquals(5000L, player(screen).r());

        // Back from the background, the chosen server plays on from where it was.
        controller.pause().stop().restart().resume();
        waitReady(screen);
        assertEquals(base + "/two", player(screen).getSource().getUri().toString());
        assertEquals(5000L, player(screen).r());
    }

    @Test
    public void aSubtitleChangeThatFailsDropsOnlyThatSource() {
        // /once succeeds on the first load but returns 404 when prepared again after the subtitle
        // change. So only SV is dropped and OL plays.
        movugras screen = start(new String[]{"SV", "OL", "MD"}, new String[]{base + "/once", base + "/two", base + "/three"},
                new String[]{"Indonesian", "English"}, new String[]{base + "/id.srt", base + "/en.srt"});
        waitReady(screen);
        screen.findViewById(R.id.iv_cc).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The re-prepared player fails once, so only its source is dropped.
        Wait.until(() -> player(screen) != null && player(screen).getSource() != null
                && !player(screen).getSource().getUri().toString().endsWith("/once") && player(screen).getPlaybackState() == 3);
        assertEquals(Arrays.asList("OL", "MD"), screen.availableSources);
        assertEquals(base + "/two", player(screen).getSource().getUri().toString());
    }

    @Test
    public void backAsksThenReturnsOk() {
        movugras screen = start(new String[]{"SV"}, new String[]{base + "/ok"}, new String[0], new String[0]);
        waitReady(screen);
        // Back shows a confirmation. OK finishes with RESULT_OK and editTextValue "OK", turns
        // playWhenReady off and leaves the player without a source.
        screen.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("OK", shadowOf(screen).getResultIntent().getStringExtra("editTextValue"));
        assertFalse(player(screen).getPlayWhenReady());
        assertTrue(player(screen).getSource() == null);
    }
}
