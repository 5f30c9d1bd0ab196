package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.MovieAdapter;
import app.core.model.Movie;
import app.core.util.GridSpacingDecoration;

import com.talteno.movieonlinefree.R;
import com.talteno.movieonlinefree.ScreensTest;
import com.talteno.movieonlinefree.movugreat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    static final Class<?>[] TABS = {HomeFragment.class, HomeFragment2.class, MovieListFragment2.class,
            MovieListFragment3.class, MovieListFragment4.class, MovieListFragment5.class,
            MovieListFragment6.class, MovieListFragment7.class, MovieListFragment8.class};

    @Before
    public void setUp() {
        // Requests run on the calling thread, so each failure is handled before the next step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        movugreat.itemList = new ArrayList<>();
    }

    static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(0);
        return activity;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The fragment's String field that holds the value, or null. */
    static String stringField(Object fragment, String value) throws IllegalAccessException {
        for (Field field : fragment.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == String.class && value.equals(field.get(fragment))) {
                return field.getName();
            }
        }
        return null;
    }

    static int page(Object fragment) throws Exception {
        for (String name : new String[]{"page", "pageIndex"}) {
            try {
                Field field = fragment.getClass().getDeclaredField(name);
                field.setAccessible(true);
                return field.getInt(fragment);
            } catch (NoSuchFieldException e) {
                // try the other name
            }
        }
        throw new AssertionError("no page field");
    }

    static void assertMenu(View root, int visibility) {
        idle(300);
        for (int id : new int[]{R.id.lyt_rate, R.id.lyt_view, R.id.lyt_year, R.id.back_drop}) {
            assertEquals(visibility, root.findViewById(id).getVisibility());
        }
        assertEquals(visibility == View.VISIBLE ? 135f : 0f, root.findViewById(R.id.fab_add).getRotation(), 0.1f);
    }

    @Test
    public void firstTabIsBehindItsLicenceCheck() {
        try {
            host(new MovieListFragment());
            throw new AssertionError("the licence check let the first tab through");
        } catch (StringIndexOutOfBoundsException expected) {
            // charAt(28) of this package's 27-character name
        }
    }

    @Test
    public void eachTabLoadsSortsAndPages() throws Exception {
        for (Class<?> tab : TABS) {
            ShadowDialog.reset();
            Fragment fragment = (Fragment) tab.getDeclaredConstructor().newInstance();
            FragmentActivity activity = host(fragment);
            View root = fragment.getView();
            String name = tab.getSimpleName();

            assertTrue(name, ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            RecyclerView grid = root.findViewById(R.id.vertical_courses_list);
            assertEquals(name, 3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
            assertTrue(name, grid.getItemDecorationAt(0) instanceof GridSpacingDecoration);
            // The first request failed: the tab stays loading, with nothing listed.
            assertEquals(name, View.VISIBLE, root.findViewById(R.id.progrez).getVisibility());

            root.findViewById(R.id.fab_add).performClick();
            assertMenu(root, View.VISIBLE);
            root.findViewById(R.id.back_drop).performClick();
            assertMenu(root, View.GONE);

            int[][] sorts = {{R.id.fab_rate, R.string.rating}, {R.id.fab_view, R.string.viewed},
                    {R.id.fab_year, R.string.years}, {R.id.cr_rate, R.string.rating},
                    {R.id.cr_view, R.string.viewed}, {R.id.cr_year, R.string.years}};
            for (int[] sort : sorts) {
                root.findViewById(R.id.fab_add).performClick();
                root.findViewById(sort[0]).performClick();
                assertMenu(root, View.GONE);
                assertEquals(name, 0, page(fragment));
                assertTrue(name + " " + activity.getString(sort[1]),
                        stringField(fragment, activity.getString(sort[1])) != null);
            }

            // Two movies on screen reach the end of the list: the next page is asked for.
            ArrayList<Movie> movies = new ArrayList<>();
            movies.add(ScreensTest.movie("1"));
            movies.add(ScreensTest.movie("2"));
            grid.setAdapter(new MovieAdapter(activity, movies, "home", null));
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
            idle(0);
            assertEquals(name, 1, page(fragment));
            assertTrue(name, stringField(fragment, activity.getString(R.string.years)) != null);
        }
    }
}
