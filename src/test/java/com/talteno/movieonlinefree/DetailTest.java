/*
 * Follows one movie from the list screen to the detail, favourites and player screens, and checks
 * that each related strip fragment keeps its own movies. Each step reads the intent the current
 * screen started and builds the next activity from it. That way, the extras checked at each step
 * are the ones the next screen actually receives. layout() gives a view a fixed 1080 by 1920 size
 * so lists bind view holders and text can count its lines. idle() advances the paused main looper
 * so delayed work and animations complete.
 */
package com.talteno.movieonlinefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.core.model.Movie;
import app.home.RelatedMoviesFragment;

import com.rentetra.eptv.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * The main looper is paused, so posted and delayed tasks run only when its clock is moved
     * forward here.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void layout(View view) {
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void eachRelatedStripKeepsItsOwnMovies() {
        // A second fragment is built before the first one is attached. The first must still show
        // its own 20 movies, cut to 15 by the strip's limit, and not the second fragment's 2.
        RelatedMoviesFragment first = RelatedMoviesFragment.newInstance(ListsTest.movies(20), false);
        RelatedMoviesFragment.newInstance(ListsTest.movies(2), false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        assertEquals(15, first.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aMovieTravelsFromListToDetailFavouritesRelatedAndPlayer() {
        // A limit of 100 lets the tap be counted to 1 without reaching the limit. With banners
        // off, no banner views are added to the screens.
        movudrop.adsEnabled = true;
        movudrop.bannerEnabled = false;
        movudrop.showCounter = 0;
        movudrop.showLimit = 100;
        ArrayList<Movie> movies = ListsTest.movies(20);
        // Six lines give the three-line collapsed description more lines to expand to.
        movies.get(0).setDescription("Line\nLine\nLine\nLine\nLine\nLine");
        movubra.relatedMovies = movies;
        movuarea list = ListsTest.startList("09090909", "Movie 1");

        // A tap in the list opens the detail screen with that movie, through the interstitial gate.
        RecyclerView grid = list.findViewById(R.id.vertical_courses_list);
        layout(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, movudrop.showCounter);
        // The tap must leave the shared related list as the very same object.
        assertSame(movies, movubra.relatedMovies);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(movubra.class.getName(), open.getComponent().getClassName());
        assertEquals("1", ((Movie) open.getSerializableExtra(movubra.EXTRA_MOVIE)).getId());

        movubra detail = Robolectric.buildActivity(movubra.class, open).setup().get();
        assertEquals("Movie 1", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        // Without the flag extra the Play button stays hidden; the end of the test adds the flag.
        assertEquals(View.GONE, detail.findViewById(R.id.play).getVisibility());

        // Favourite on: the favourites list shows it; off: it is gone.
        Button favourite = detail.findViewById(R.id.favorite);
        assertEquals(detail.getString(R.string.fav_add), favourite.getText().toString());
        favourite.performClick();
        assertEquals(detail.getString(R.string.fav_remove), favourite.getText().toString());
        // A fresh favourites activity is built after each toggle, so the count reflects what that
        // screen loads when it is created.
        movufavfav favourites = Robolectric.buildActivity(movufavfav.class).setup().get();
        assertEquals(1, ((RecyclerView) favourites.findViewById(R.id.vertical_courses_list)).getAdapter().getItemCount());
        favourite.performClick();
        favourites = Robolectric.buildActivity(movufavfav.class).setup().get();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.lyt_not_found).getVisibility());

        // The related strip shows at most 15; "more" opens the list in its related mode.
        RecyclerView strip = detail.findViewById(R.id.recycleView);
        assertEquals(15, strip.getAdapter().getItemCount());
        detail.findViewById(R.id.related_more).performClick();
        Intent more = shadowOf(detail).getNextStartedActivity();
        // The more link reopens the list with the same which value and title the detail screen was
        // opened with.
        assertEquals("09090909", more.getStringExtra("which"));
        assertEquals("Movie 1", more.getStringExtra("title"));
        detail.findViewById(R.id.year).performClick();
        assertEquals("1999", shadowOf(detail).getNextStartedActivity().getStringExtra("which"));

        // The description expands to all its lines and collapses again.
        ExpandableTextView description = detail.findViewById(R.id.description);
        layout(description);
        // Collapsed, the description shows 3 lines. Each click animates, so idle(300) lets the
        // animation finish before maxLines is read.
        assertEquals(3, description.getMaxLines());
        description.performClick();
        idle(300);
        assertEquals(description.getLineCount(), description.getMaxLines());
        assertNotEquals(3, description.getMaxLines());
        description.performClick();
        idle(300);
        assertEquals(3, description.getMaxLines());

        // With the config's flag, Play starts the player with the movie.
        open.putExtra(movubra.EXTRA_FLAG, Boolean.TRUE);
        // The same intent, now carrying the flag, builds a second detail screen whose Play button
        // can be clicked.
        movubra playable = Robolectric.buildActivity(movubra.class, open).setup().get();
        playable.findViewById(R.id.play).performClick();
        Intent play = shadowOf(playable).getNextStartedActivity();
        assertEquals(movugras.class.getName(), play.getComponent().getClassName());
        assertEquals("Movie 1", play.getStringExtra("title"));
        // This movie has no subtitles, so both subtitle lists are present but empty.
        assertTrue(play.getStringArrayListExtra("subs").isEmpty());
        assertTrue(play.getStringArrayListExtra("subs_url").isEmpty());
        // The first link is the movie's content, paired with the sv string resource as its source
        // label.
        assertEquals(movies.get(0).getContent(), play.getStringArrayListExtra("link").get(0));
        assertEquals(playable.getString(R.string.sv), play.getStringArrayListExtra("src").get(0));
    }
}
