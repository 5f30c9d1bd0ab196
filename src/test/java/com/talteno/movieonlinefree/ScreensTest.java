/*
 * Drives several app screens and the storage helpers under Robolectric and checks what each one
 * shows, stores or starts. Screens that do work in the background are waited on with Wait.until,
 * which runs the main looper until a condition holds or 15 seconds pass. The privacy test sets the
 * shared static movugreat.legalInfo before building its screen, so that screen reads it at
 * creation. The three tests that end on an up or back action all check the same home intent
 * through assertBackToHome.
 */
package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.data.FavoritesDb;
import app.core.data.PrefsHelper;
import app.core.model.LegalInfo;
import app.core.model.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds a movie whose every text field is derived from the id, so movie("1") and movie("2")
     * are distinct rows, for example "Movie 1" and "About 1".
     */
    public static Movie movie(String id) {
        Movie movie = new Movie();
        movie.setId(id);
        movie.setName("Movie " + id);
        movie.setRating("7.5");
        movie.setContent("http://127.0.0.1:1/" + id);
        movie.setThumbnail("");
        movie.setDescription("About " + id);
        movie.setDetail("detail");
        movie.setYear("1999");
        return movie;
    }

    /**
     * The flags are compared with equals, not masked, so any extra flag on the intent fails the
     * check.
     */
    static void assertBackToHome(Intent intent) {
        assertEquals(movudrop.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void splashErrorOkFinishes() {
        movugreat splash = Robolectric.buildActivity(movugreat.class).setup().get();
        // The dialog appears only after the background request fails and its result is posted to
        // the main looper, so the test must pump the looper first.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.until(splash::isFinishing);
        // Clicking the positive button both dismisses the dialog and finishes the splash screen.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void processStartInstallsTheCookieStoreOnce() {
        // The cookie store is already the default before this test calls anything, because it is
        // installed when the application starts.
        java.net.CookieHandler installed = java.net.CookieHandler.getDefault();
        assertTrue(installed instanceof java.net.CookieManager);
        app.core.util.AppSetup.init(RuntimeEnvironment.getApplication());
        // The check uses identity: calling init a second time must keep the same CookieManager
        // instance, not install a new one.
        assertTrue(installed == java.net.CookieHandler.getDefault());
    }

    @Test
    public void settingsReplaceRowsOfTheSameTipe() {
        PrefsHelper prefs = new PrefsHelper(RuntimeEnvironment.getApplication());
        ContentValues values = new ContentValues();
        values.put("Tipe", "IDS");
        values.put("IDIkeh", "3");
        // Both saves use the same Tipe, "IDS", so the second save replaces the first row instead
        // of adding another.
        prefs.save("kriesuz", values, null);
        values.put("IDIkeh", "5' OR '1'='1");
        prefs.save("kriesuz", values, null);
        // The value containing quotes is stored and read back verbatim as text.
        assertEquals("5' OR '1'='1", prefs.getValue("IDS"));
        assertNull(prefs.getValue("BANNER"));
        // A key containing quotes matches no row, so the lookup gives null.
        assertNull(prefs.getValue("' OR '1'='1"));
        prefs.close();
    }

    @Test
    public void privacyPageShowsPolicyAndSwapsPages() {
        LegalInfo info = new LegalInfo();
        info.setTerms("<p>terms text</p>");
        info.setPrivacy("<p>privacy text</p>");
        movugreat.legalInfo = new ArrayList<>();
        movugreat.legalInfo.add(info);
        movugrid privacy = Robolectric.buildActivity(movugrid.class).setup().get();
        WebView web = privacy.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("privacy text"));

        // The swapped pages are handled in place: the WebView does not load the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.org/term.html"));
        // The term.html link swaps the page to the terms HTML, and index.html swaps it back to the
        // privacy HTML.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("terms text"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://x.org/index.html"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("privacy text"));

        privacy.onBackPressed();
        assertBackToHome(shadowOf(privacy).getNextStartedActivity());
    }

    @Test
    public void privacyPageWithoutPolicyRequestsAndFails() {
        // With an empty list the screen has no policy to show, so it requests one, and that
        // request fails in the test.
        movugreat.legalInfo = new ArrayList<>();
        movugrid privacy = Robolectric.buildActivity(movugrid.class).setup().get();
        Wait.until(() -> privacy.getString(R.string.kipehden).equals(ShadowToast.getTextOfLatestToast()));
        // The web view stays visible even though loading failed.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.webView).getVisibility());
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertBackToHome(shadowOf(privacy).getNextStartedActivity());
    }

    @Test
    public void favouritesListOrShowNotFound() {
        // No favourites have been saved yet in this test, so the not-found layout shows.
        movufavfav empty = Robolectric.buildActivity(movufavfav.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyt_not_found).getVisibility());

        FavoritesDb db = new FavoritesDb(RuntimeEnvironment.getApplication());
        db.addFavorite(movie("1"));
        db.addFavorite(movie("2"));
        // The database is closed before the screen is built, and the screen then reads the two
        // saved rows.
        db.close();
        movufavfav favourites = Robolectric.buildActivity(movufavfav.class).setup().get();
        RecyclerView grid = favourites.findViewById(R.id.vertical_courses_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.lyt_not_found).getVisibility());
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertBackToHome(shadowOf(favourites).getNextStartedActivity());
    }
}
