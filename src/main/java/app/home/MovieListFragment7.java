/*
 * Shows a grid of movies fetched page by page as JSON from a remote endpoint, with a button that
 * opens a panel of three sort choices. onCreateView wires the views and starts a MoviesTask for
 * the first page. Each MoviesTask downloads one page off the main thread, appends the parsed Movie
 * objects to the shared movies list and hands off to showMovies. showMovies builds a new adapter
 * for page 0 and refreshes the existing one for later pages. A scroll listener raises page and
 * asks for the next page under the current sortKey, guarded by the loading flag, while choosing a
 * sort calls resetList before fetching so replies to older requests are dropped.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.c_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.MovieAdapter;
import app.core.adapter.MovieClickListener;
import app.core.model.ViewAnimator;
import app.core.model.Movie;

import app.core.util.GridSpacingDecoration;
import app.core.util.HttpClient;
import app.core.util.QueryEncoder;

import com.talteno.movieonlinefree.ApiConfig;
import com.talteno.movieonlinefree.ApiSettings;
import com.talteno.movieonlinefree.R;
import com.talteno.movieonlinefree.movugreat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All mutable state lives in fields shared by the task, the click and scroll listeners and
 * showMovies; apart from the network call in doInBackground, they are touched on the main thread.
 */
public class MovieListFragment7 extends c_2 {

    private static final String TAG = "ContentValues";

    RecyclerView recyclerView;
    MovieAdapter adapter;
    /**
     * Shared page buffer that each MoviesTask appends to and that the adapter is given. It is null
     * until the first onCreateView, so a non-null value on a later onCreateView means data is
     * already held and is shown again without a request.
     */
    ArrayList<Movie> movies;
    GridSpacingDecoration itemDecoration;
    /**
     * Set to the same object as progressDialog so onDestroyView can close the spinner when the
     * view goes away.
     */
    private DialogInterface dialog;
    LinearLayoutManager layoutManager;
    Activity activity;
    LinearLayout notFoundLayout;
    LinearLayout progressLayout;
    LinearLayout loadingLayout;
    ProgressDialog progressDialog;
    /**
     * Starts as "default" and is set to one of the three sort strings when a sort is chosen; the
     * scroll listener matches on it to add the same sort to later page requests.
     */
    String sortKey;
    /**
     * Used only for the first request; unlike the fetch methods it carries no page number and no
     * sort suffix.
     */
    String query;

    /**
     * True from the moment the scroll listener asks for a page until that page is shown or fails,
     * so overlapping page requests are blocked.
     */
    boolean loading = false;
    /**
     * Index of the last requested page; 0 makes the next showMovies rebuild the adapter, higher
     * values refresh the existing one.
     */
    int page = 0;

    private View backDrop, rateLayout, viewLayout, yearLayout;
    /**
     * Written only by toggleFilterPanel, which flips it on each call.
     */
    private boolean filterOpen = false;
    FloatingActionButton rateFab, viewFab, yearFab, addFab;
    CardView rateCard, viewCard, yearCard;

    /**
     * Passed to every MovieAdapter created here and read again on each onCreateView.
     */
    Boolean gridMode = false;

    /**
     * Sent after the cd segment of every request, before any sort suffix.
     */
    private int limit = 6;

    public MovieListFragment7() {

    }

    /**
     * Downloads one page, then parses and shows it on the main thread. Each instance runs once
     * through execute, with the full request URL as its only parameter.
     */
    @SuppressLint("StaticFieldLeak")
    private class MoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the main thread; an IOException becomes null, which onPostExecute
                // handles like an empty reply.
                return HttpClient.get(params[0]);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w(TAG, "onPreExecute: ");

            // Shows the progress row for every request, including the first; showMovies or the
            // failure branch hides it again.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Drops the reply if resetList has swapped in a new list since this task started, or
            // if the fragment is no longer attached, so pages from an earlier sort never mix into
            // a new one and no views are touched after detach.
            if (list != movies || !isAdded()) {
                return;
            }

            int i = 0;

            // A failed later page is asked for again on the next scroll; a failed first page
            // shows the not-found layout.
            if(res != null && res.length() != 0)
            {
                try {

                    JSONObject jsonObj = new JSONObject(res);

                    // A missing array key or field throws JSONException; any movies appended
                    // before the throw stay in the list.
                    JSONArray feed = jsonObj.getJSONArray("kalbe");
                    // looping
                    for (i = 0; i < feed.length(); i++)
                    {

                        JSONObject obj = feed.getJSONObject(i);

                        Movie movie = new Movie();

                        movie.setId(obj.getString("unid"));
                        movie.setName(obj.getString("unmee"));
                        movie.setRating(obj.getString("ratun"));
                        movie.setContent(obj.getString("contun"));
                        movie.setThumbnail(obj.getString("unthum"));
                        movie.setDescription(obj.getString("descun"));
                        movie.setDetail(obj.getString("detum"));
                        movie.setYear(obj.getString("yago"));

                        // Appends to the same list the adapter holds, so earlier pages stay above
                        // the new ones.
                        movies.add(movie);
                    }

                } catch (JSONException e) { e.printStackTrace(); }

                Log.w(TAG, "onPostExecute: " + movies);

                // Still reached after a parse error, so a malformed first page ends in the
                // not-found layout just like an empty one.
                showMovies();

            }
            else
            {
                Log.w(TAG, "onPostExecute: gagal");
                // For example, a failed request for page 3 sets page back to 2 and clears loading,
                // so the next scroll asks for page 3 again.
                if (page > 0) {
                    page--;
                    loading = false;
                    setProgressVisible(false);
                } else {
                    showMovies();
                }
            }

        }
    }

    /**
     * Pushes the current list to the screen; called after each reply and when onCreateView finds
     * movies already held.
     */
    private void showMovies() {

        // An empty first page shows the not-found layout.
        if (movies.isEmpty() && page > 0)
        {
            return;
        }

        // Closes the full-screen spinner opened in onCreateView; later calls do nothing because it
        // checks isShowing first.
        dismissProgress();

        // Page 0 means a fresh list, so a new adapter is created and the fall-down layout
        // animation plays; later pages keep the adapter and only refresh it.
        if( page == 0 )
        {
            adapter = new MovieAdapter(getActivity(), movies, "home", gridMode);
            recyclerView.setAdapter(adapter);

            if( adapter.getItemCount() == 0 )
            {
                notFoundLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                notFoundLayout.setVisibility(View.GONE);
            }

            setProgressVisible(false);
            loadingLayout.setVisibility(View.GONE);

            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down);

            recyclerView.setLayoutAnimation(controller);

            adapter.notifyDataSetChanged();

            recyclerView.scheduleLayoutAnimation();

        }
        else
        {
            // Cleared right away, before the delayed refresh, so scrolling during the one-second
            // wait can already trigger the next page.
            loading = false;

            // After 1000 ms the adapter is given the movies list held at that moment and redrawn,
            // and the progress row is hidden.
            new Handler().postDelayed(() -> {
                adapter.setMovies(movies);
                adapter.notifyDataSetChanged();
                setProgressVisible(false);
            }, 1000);
        }

        adapter.setClickListener(new MovieClickListener()
        {

        });
    }

    private void dismissProgress()
    {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Prepares for a new sort. The new list makes every in-flight MoviesTask drop its reply, page
     * 0 makes the next showMovies build a new adapter, and loadingLayout stays visible until that
     * page arrives. The panel is flipped as well, which closes it when the choice was made from
     * the open panel.
     */
    private void resetList()
    {
        movies = new ArrayList<>();
        loading = false;

        toggleFilterPanel(addFab);

        page = 0;

        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the request from encoded segments, putting page right after the first segment and
     * limit after the cd segment, then appends the srt and rating strings; fetchByViewed and
     * fetchByYear differ only in that last string.
     */
    private void fetchByRating()
    {
        new MoviesTask().execute(QueryEncoder.encode(a(R.string.morelim), "oleholeh") + page
        + QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.get()
        + QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.get()
        + QueryEncoder.encode(a(R.string.paknam), "oleholeh")
        + QueryEncoder.encode(a(R.string.getPackageName), "oleholeh")
        + QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit + a(R.string.srt) + a(R.string.rating));
    }

    private void fetchByViewed()
    {
        new MoviesTask().execute(QueryEncoder.encode(a(R.string.morelim), "oleholeh") + page
        + QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.get()
        + QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.get()
        + QueryEncoder.encode(a(R.string.paknam), "oleholeh")
        + QueryEncoder.encode(a(R.string.getPackageName), "oleholeh")
        + QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit + a(R.string.srt) + a(R.string.viewed));
    }

    private void fetchByYear()
    {
        new MoviesTask().execute(QueryEncoder.encode(a(R.string.morelim), "oleholeh") + page
        + QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.get()
        + QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.get()
        + QueryEncoder.encode(a(R.string.paknam), "oleholeh")
        + QueryEncoder.encode(a(R.string.getPackageName), "oleholeh")
        + QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit + a(R.string.srt) + a(R.string.years));
    }

    /**
     * Opens the full-screen spinner unless it is already showing; the user can cancel it.
     */
    private void showProgress() {
        if(!progressDialog.isShowing()){
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    private void setProgressVisible(boolean status) {
        if(status)
            progressLayout.setVisibility(View.VISIBLE);
        else
            progressLayout.setVisibility(View.GONE);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // dialog is the same object as progressDialog, so this closes a spinner still open when
        // the view goes away; onCreateView creates a new one.
        if (dialog != null) {

            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the list with the activity stored in onAttach(Activity) and whatever movies are
        // currently held.
        adapter = new MovieAdapter(activity, movies, "home", gridMode);
        // Replaces the adapter set by showMovies, so a later page refreshes this adapter rather
        // than the earlier one.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Flips filterOpen, rotates the given button to match, and animates the three sort rows and
     * the backdrop in or out. Every caller passes addFab, so the same button turns each time.
     */
    private void toggleFilterPanel(View view)
    {
        boolean expanded = !filterOpen;

        ViewAnimator.rotateFab(view, expanded);

        filterOpen = expanded;

        if(filterOpen)
        {
            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            ViewAnimator.showIn(yearLayout);

            backDrop.setVisibility(View.VISIBLE);
        }
        else
        {
            ViewAnimator.showOut(rateLayout);
            ViewAnimator.showOut(viewLayout);
            ViewAnimator.showOut(yearLayout);

            backDrop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for onResume, which builds its adapter with this activity.
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mouvuelev, container, false);

        // Read from a static field each time the view is created, so the layout mode follows it
        // whenever the view is rebuilt.
        gridMode = movugreat.contentHome;

        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = progressDialog;

        notFoundLayout = root.findViewById(R.id.lyt_not_found);
        recyclerView = root.findViewById(R.id.vertical_courses_list);
        progressLayout = root.findViewById(R.id.progrez);
        loadingLayout = root.findViewById(R.id.progrezz);
        backDrop = root.findViewById(R.id.back_drop);
        rateFab = root.findViewById(R.id.fab_rate);
        viewFab = root.findViewById(R.id.fab_view);
        yearFab = root.findViewById(R.id.fab_year);
        addFab = root.findViewById(R.id.fab_add);
        rateLayout = root.findViewById(R.id.lyt_rate);
        viewLayout = root.findViewById(R.id.lyt_view);
        yearLayout = root.findViewById(R.id.lyt_year);
        rateCard = root.findViewById(R.id.cr_rate);
        viewCard = root.findViewById(R.id.cr_view);
        yearCard = root.findViewById(R.id.cr_year);

        sortKey = "default";

        // The spacing decoration is built only when an activity is available; it is added to the
        // list further down.
        if(isAdded())
        {
            if(getActivity() != null)
            {
                a(R.string.getPackageName);
                itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
            }
        }

        // request for the first page without a sort order
        query = QueryEncoder.encode(a(R.string.morelim), "oleholeh") +
        QueryEncoder.encode(a(R.string.javac), "oleholeh") +
        ApiConfig.get() + QueryEncoder.encode(a(R.string.emu), "oleholeh") +
        ApiSettings.get() + QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
        QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
        QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit;

        // The dialog stays up until showMovies runs.
        showProgress();

        // Runs before any listener is set, so the three sort rows are prepared before the first
        // toggle.
        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel(v);
            }
        });

        // Tapping the backdrop closes the open panel the same way the add button does.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel(addFab);
            }
        });

        // Each sort has two targets, its button and its card, and both take the same three steps:
        // record sortKey, reset the list, then fetch page 0 with that sort.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortKey = a(R.string.rating);
                resetList();
                fetchByRating();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortKey = a(R.string.viewed);
                resetList();
                fetchByViewed();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortKey = a(R.string.years);
                resetList();
                fetchByYear();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortKey = a(R.string.years);
                resetList();
                fetchByYear();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortKey = a(R.string.viewed);
                resetList();
                fetchByViewed();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sortKey = a(R.string.rating);
                resetList();
                fetchByRating();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // Three columns; the field keeps the LinearLayoutManager type so the scroll listener can
        // read visible positions.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // Non-null only when this fragment instance already loaded data and its view is being
        // rebuilt; the held list is then shown again without a new request.
        if(movies != null)
        {
            showMovies();
        }
        else
        {
            movies = new ArrayList<>();

            new MoviesTask().execute(query);
        }


        // loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();

                // The loading flag blocks a second request while one is in flight; it is cleared
                // when that page arrives or fails. The trigger fires when the last row
                // is on screen: for example, 6 visible items starting at position 12 reach 18,
                // which is at least a total of 18.
                if(!loading  && (visibleItemCount + firstVisibleItemPosition >= totalItemCount))
                {
                    loading = true;

                    // Raised before the URL is built so the request asks for the next page; the
                    // failure branch in onPostExecute undoes it.
                    page ++;

                    // A later page carries the same sort suffix as the chosen sort. When sortKey
                    // matches none of the three sort strings, the last branch sends page and limit
                    // with no suffix.
                    if(sortKey.equals(MovieListFragment7.this.a(R.string.viewed)) )
                    {
                        new MoviesTask().execute(QueryEncoder.encode(MovieListFragment7.this.a(R.string.morelim), "oleholeh") + page
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.javac), "oleholeh") + ApiConfig.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.emu), "oleholeh") + ApiSettings.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.paknam), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.getPackageName), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.cd), "oleholeh") + limit
                        + MovieListFragment7.this.a(R.string.srt) + MovieListFragment7.this.a(R.string.viewed));
                    }
                    else if(sortKey.equals(MovieListFragment7.this.a(R.string.rating)) )
                    {
                        new MoviesTask().execute(QueryEncoder.encode(MovieListFragment7.this.a(R.string.morelim), "oleholeh") + page
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.javac), "oleholeh") + ApiConfig.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.emu), "oleholeh") + ApiSettings.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.paknam), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.getPackageName), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.cd), "oleholeh") + limit
                        + MovieListFragment7.this.a(R.string.srt) + MovieListFragment7.this.a(R.string.rating));
                    }
                    else if(sortKey.equals(MovieListFragment7.this.a(R.string.years)))
                    {
                        new MoviesTask().execute(QueryEncoder.encode(MovieListFragment7.this.a(R.string.morelim), "oleholeh") + page
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.javac), "oleholeh") + ApiConfig.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.emu), "oleholeh") + ApiSettings.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.paknam), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.getPackageName), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.cd), "oleholeh") + limit
                        + MovieListFragment7.this.a(R.string.srt) + MovieListFragment7.this.a(R.string.years));
                    }
                    else
                    {
                        new MoviesTask().execute(QueryEncoder.encode(MovieListFragment7.this.a(R.string.morelim), "oleholeh") + page
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.javac), "oleholeh") + ApiConfig.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.emu), "oleholeh") + ApiSettings.get()
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.paknam), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.getPackageName), "oleholeh")
                        + QueryEncoder.encode(MovieListFragment7.this.a(R.string.cd), "oleholeh") + limit);
                    }

                }
            }
        });

        // When the view is returned, either the first request has been started or the held list is
        // already on screen.
        return root;
    }
}
