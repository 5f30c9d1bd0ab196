package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.util.GridSpacingDecoration;

import com.talteno.movieonlinefree.R;
import com.talteno.movieonlinefree.movugreat;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    static final Class<?>[] TABS = {HomeFragment.class, HomeFragment2.class, MovieListFragment2.class,
            MovieListFragment3.class, MovieListFragment4.class, MovieListFragment5.class,
            MovieListFragment6.class, MovieListFragment7.class, MovieListFragment8.class};

    /** While set, requests wait in queued until runQueued, as if still on their way. */
    boolean hold;
    final List<Runnable> queued = new ArrayList<>();

    @Before
    public void setUp() {
        // Requests run on the calling thread, so each failure is handled before the next step.
        ShadowPausedAsyncTask.overrideExecutor(request -> {
            if (hold) {
                queued.add(request);
            } else {
                request.run();
            }
        });
        movugreat.itemList = new ArrayList<>();
    }

    void runQueued() {
        List<Runnable> requests = new ArrayList<>(queued);
        queued.clear();
        requests.forEach(Runnable::run);
    }

    HttpServer server;
    String base;

    @Before
    public void startServer() throws Exception {
        // Page N answers the movies 2N+1 and 2N+2.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            int first = 2 * Integer.parseInt(exchange.getRequestURI().getPath().substring(1)) + 1;
            StringBuilder items = new StringBuilder();
            for (int id = first; id <= first + 1; id++) {
                items.append(id == first ? "" : ",").append("{\"unid\":\"").append(id)
                        .append("\",\"unmee\":\"Movie ").append(id).append("\",\"ratun\":\"7\",\"contun\":\"\",")
                        .append("\"unthum\":\"\",\"descun\":\"\",\"detum\":\"\",\"yago\":\"1999\"}");
            }
            byte[] body = ("{\"kalbe\":[" + items + "]}").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the fragment's own fetch task on the URL. */
    @SuppressWarnings("unchecked")
    static void fetch(Fragment fragment, String url) throws Exception {
        for (Class<?> inner : fragment.getClass().getDeclaredClasses()) {
            if (AsyncTask.class.isAssignableFrom(inner)) {
                Constructor<?> constructor = inner.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                ((AsyncTask<String, Void, String>) constructor.newInstance(fragment)).execute(url);
                return;
            }
        }
        throw new AssertionError("no fetch task");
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
            // The first request failed: the tab stops loading and shows its not-found layout.
            assertFalse(name, ShadowDialog.getLatestDialog().isShowing());
            assertEquals(name, View.GONE, root.findViewById(R.id.progrez).getVisibility());
            assertEquals(name, View.VISIBLE, root.findViewById(R.id.lyt_not_found).getVisibility());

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

            // Page 0 through the tab's own task: two movies reach the end of the list, so the
            // next page is asked for in the chosen sort (its URL is hidden, so it would fail).
            hold = true;
            fetch(fragment, base + "/0");
            runQueued();
            idle(1100);
            assertEquals(name, 1, page(fragment));
            assertTrue(name, stringField(fragment, activity.getString(R.string.years)) != null);

            // A sort picked while that page and another answer are on their way: only the new
            // sort's own (failing) first page counts.
            fetch(fragment, base + "/5");
            root.findViewById(R.id.fab_add).performClick();
            root.findViewById(R.id.cr_rate).performClick();
            runQueued();
            idle(100);
            assertEquals(name, 0, grid.getAdapter().getItemCount());
            assertEquals(name, View.VISIBLE, root.findViewById(R.id.lyt_not_found).getVisibility());
            // Paging goes on in the new sort.
            fetch(fragment, base + "/0");
            runQueued();
            idle(1100);
            assertEquals(name, 1, page(fragment));
            queued.clear();

            // Page 1 handed to the same task reaches the attached grid. The grid then asks for
            // page 2, which fails and is asked for again on the next scroll.
            hold = false;
            fetch(fragment, base + "/1");
            idle(1100);
            RecyclerView.ViewHolder last = grid.findViewHolderForAdapterPosition(3);
            assertTrue(name, last != null);
            assertEquals(name, "Movie 4", ((TextView) last.itemView.findViewById(R.id.name)).getText().toString());
            assertEquals(name, 1, page(fragment));
            assertEquals(name, View.GONE, root.findViewById(R.id.progrez).getVisibility());

            // Leaving the tab while its first page is on its way closes the loading dialog, and
            // the late answer is dropped.
            hold = true;
            Fragment left = (Fragment) tab.getDeclaredConstructor().newInstance();
            FragmentActivity other = host(left);
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(name, loading.isShowing());
            fetch(left, base + "/0");
            other.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
            assertFalse(name, loading.isShowing());
            runQueued();
            idle(1100);
            hold = false;
        }
    }
}
