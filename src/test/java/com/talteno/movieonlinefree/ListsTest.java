/*
 * Tests the list activity: its mode that lists the detail screen's related movies as given, the
 * not-found and retry path after a failed request, the sort panel and the search box. setUp makes
 * AsyncTask bodies run at once on the calling thread, so a start's request has finished by the
 * time the assertions run. It also resets dialogs and turns banners off by default. movies() and
 * startList() are also used by DetailTest to build numbered movies and open the list with which
 * and title extras.
 */
package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.core.model.Movie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() {
        // Runnable::run executes each AsyncTask body directly on the caller, so no waiting is
        // needed after setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowDialog.reset();
        movudrop.bannerEnabled = false;
    }

    static ArrayList<Movie> movies(int count) {
        ArrayList<Movie> movies = new ArrayList<>();
        // Ids run from "1" to the count, so the first movie's id is "1".
        for (int i = 1; i <= count; i++) {
            movies.add(ScreensTest.movie(String.valueOf(i)));
        }
        return movies;
    }

    static movuarea startList(String which, String title) {
        Intent intent = new Intent().putExtra("which", which).putExtra("title", title);
        return Robolectric.buildActivity(movuarea.class, intent).setup().get();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void relatedModeListsTheDetailScreensMoviesWithoutSorting() {
        // Both related movies appear as given. The sort button is hidden and no error dialog is
        // shown.
        movubra.relatedMovies = movies(2);
        movuarea list = startList("09090909", "Movie 1");
        RecyclerView grid = list.findViewById(R.id.vertical_courses_list);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lyt_not_found).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // An empty related list shows the not-found layout instead.
        movubra.relatedMovies = new ArrayList<>();
        movuarea empty = startList("09090909", "Movie 1");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lyt_not_found).getVisibility());
    }

    @Test
    public void failedRequestShowsNotFoundAndRetries() {
        // With banners on and both networks enabled, the AdMob view goes into bannerss and the
        // Audience Network view into bannerss2.
        movudrop.bannerEnabled = true;
        movudrop.admobEnabled = true;
        movudrop.fbEnabled = true;
        movudrop.adPriority = "1";
        movuarea list = startList("action", "Action");
        // The request fails here, so the not-found layout is shown and an error dialog offers a
        // retry.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_not_found).getVisibility());
        assertTrue(((LinearLayout) list.findViewById(R.id.bannerss)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(((LinearLayout) list.findViewById(R.id.bannerss2)).getChildAt(0) instanceof com.facebook.ads.AdView);

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.probdet),
                ((android.widget.TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Retry starts a new list activity with the same which value.
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(movuarea.class.getName(), again.getComponent().getClassName());
        assertEquals("action", again.getStringExtra("which"));

        // Longer titles offer the year sort; the sort buttons start over from page 0.
        list.findViewById(R.id.fab_add).performClick();
        idle(300);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_year).getVisibility());
        // Picking the rating sort stores the rating string as sortOrder. After 300 ms the panel
        // has closed and its backdrop is GONE.
        list.findViewById(R.id.fab_rate).performClick();
        assertEquals(list.getString(R.string.rating), list.sortOrder);
        idle(300);
        assertEquals(View.GONE, list.findViewById(R.id.back_drop).getVisibility());
    }

    @Test
    public void shortTitlesHideTheYearSort() {
        // This title is short, so the year option stays hidden while the rating option is shown.
        movuarea list = startList("1999", "1999");
        list.findViewById(R.id.fab_add).performClick();
        idle(300);
        assertEquals(View.GONE, list.findViewById(R.id.lyt_year).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.lyt_rate).getVisibility());
    }

    @Test
    public void searchBoxSearchesAgain() {
        movuarea list = startList("action", "Action");
        MenuItem item = ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ibalpunsamo);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("alien", true);
        // Searching from the list's own box starts a fresh list activity rather than reloading
        // this one.
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(movuarea.class.getName(), search.getComponent().getClassName());
        assertEquals("alien", search.getStringExtra("which"));
        assertEquals("alien", search.getStringExtra("title"));
    }
}
