/*
 * Shows a paged three-column grid of movies fetched as JSON over HTTP, with a floating menu that
 * switches between rating, viewed and year sort orders. Each MovieLoadTask fetches one page,
 * parses its items into the shared movies list and hands off to showMovies, which builds a new
 * adapter for page 0 and refreshes the existing one for later pages. A scroll listener raises page
 * and starts the next request when the end of the grid is reached, guarded by loadingMore. Picking
 * a sort replaces the list through resetList before loading page 0, so replies to older requests
 * are dropped.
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

public class MovieListFragment6 extends c_2 {

    Activity activity;

    /**
     * Shared by the adapter and every MovieLoadTask; a new sort replaces this list with a new
     * object rather than clearing it, which is how stale tasks are recognised.
     */
    ArrayList<Movie> movies;
    RecyclerView recyclerView;
    MovieAdapter movieAdapter;
    ProgressDialog progressDialog;
    GridSpacingDecoration itemDecoration;

    LinearLayoutManager layoutManager;
    LinearLayout loadingLayout, progressLayout, notFoundLayout;
    private View viewLayout, rateLayout, yearLayout, backDrop;
    FloatingActionButton addFab, viewFab, rateFab, yearFab;
    CardView viewCard, rateCard, yearCard;
    /**
     * Whether the sort menu is open; toggleFilter flips it and rotates the add button to match.
     */
    private boolean filterVisible = false;
    Boolean listMode = false;

    /**
     * Appended to every request URL as the page size.
     */
    private int perPage = 6;

    /**
     * Set when a scroll starts a page request and cleared when that page is shown or fails, so one
     * page is requested at a time.
     */
    boolean loadingMore = false;
    /**
     * Zero for the first page; it also picks between building a new adapter and refreshing the old
     * one in showMovies.
     */
    int page = 0;
    /**
     * Picks the sort suffix for scroll-triggered requests; it starts as "default", and any key
     * matching none of the three sort values gets the unsorted URL.
     */
    String sortKey, requestUrl;
    /**
     * Holds the same object as progressDialog so onDestroyView can dismiss it once and drop the
     * reference.
     */
    private DialogInterface dialog;

    /**
     * Fetches one page URL off the main thread, then parses and shows it on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieLoadTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                // An IOException leaves the result null, which onPostExecute treats the same as an
                // empty reply.
                result = HttpClient.get(strings[0]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // The small progress layout stays up until the page is shown or the request fails.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The isAdded check stops a late reply from touching views after the fragment has left
            // its activity.
            if (list != movies || !isAdded()) {
                return;
            }

            // A failed later page is asked for again on the next scroll; a failed first page
            // shows the not-found layout.
            if (result == null || result.length() == 0) {
                Log.w("ContentValues", "onPostExecute: gagal");
                // For example, a failed page 2 sets page back to 1, so the next scroll to the end
                // asks for page 2 again.
                if (page > 0) {
                    page--;
                    loadingMore = false;
                    setProgressVisible(false);
                } else {
                    // With page 0 and nothing loaded, showMovies builds an empty adapter and shows
                    // the not-found layout.
                    showMovies();
                }
            } else {

                // The items are appended to the list this request was started for. If one JSON
                // item lacks a key, the parse stops there, but the items added before it stay and
                // are shown.
                try {
                    JSONObject jObject = new JSONObject(result);
                    // Each array element becomes one Movie, read with getString, so a numeric JSON
                    // value is stored as its text.
                    JSONArray moviesArray = jObject.getJSONArray("kalbe");
                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject movieObject = moviesArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(movieObject.getString("unid"));
                        movie.setName(movieObject.getString("unmee"));
                        movie.setRating(movieObject.getString("ratun"));
                        movie.setContent(movieObject.getString("contun"));
                        movie.setThumbnail(movieObject.getString("unthum"));
                        movie.setDescription(movieObject.getString("descun"));
                        movie.setDetail(movieObject.getString("detum"));
                        movie.setYear(movieObject.getString("yago"));
                        // The list check above makes movies the same object as list here.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);
                showMovies();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onResume, which builds its adapter with this activity.
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mouvuelev, container, false);

        // Read once per view creation and passed to the adapter built for page 0.
        listMode = movugreat.contentHome;
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = progressDialog;

        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        progressLayout = view.findViewById(R.id.progrez);
        loadingLayout = view.findViewById(R.id.progrezz);
        backDrop = view.findViewById(R.id.back_drop);

        rateFab = view.findViewById(R.id.fab_rate);
        viewFab = view.findViewById(R.id.fab_view);
        yearFab = view.findViewById(R.id.fab_year);

        // FAB
        addFab = view.findViewById(R.id.fab_add);

        // Layout
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);

        // Cards
        rateCard = view.findViewById(R.id.cr_rate);
        viewCard = view.findViewById(R.id.cr_view);
        yearCard = view.findViewById(R.id.cr_year);

        // Sort Key
        sortKey = "default";

        // The grid decoration is only built when the fragment is attached to an activity.
        if (isAdded() && getActivity() != null) {
            a(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // The first-page URL has no page number and no sort suffix; the later page URLs insert
        // page after the first piece and may end with a sort suffix.
        requestUrl = QueryEncoder.encode(a(R.string.morelan), "oleholeh") +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.get() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                perPage;

        // The blocking dialog stays up until the first showMovies call hides it.
        showProgress();

        // The three sort rows are prepared here, before the first toggleFilter call animates them
        // in or out.
        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilter(v);
            }
        });

        // Tapping the backdrop flips the menu state, which closes it because the backdrop is only
        // visible while the menu is open.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilter(addFab);
            }
        });

        // Each sort pick sets the key used by later pages, clears the list and loads page 0 in
        // that order.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.rating);
                resetList();
                loadRating();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.viewed);
                resetList();
                loadViewed();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.years);
                resetList();
                loadYears();
            }
        });

        // The cards do the same as the matching buttons above.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.years);
                resetList();
                loadYears();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.viewed);
                resetList();
                loadViewed();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortKey = a(R.string.rating);
                resetList();
                loadRating();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);

        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // Three columns, so the scroll arithmetic below counts items, not rows.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // On a later onCreateView of the same instance the list is kept, so it is shown again
        // without a new request.
        if (movies != null) {
            showMovies();
        } else {
            movies = new ArrayList<>();
            new MovieLoadTask().execute(requestUrl);
        }

        // Loads the next page with the current sort order once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with 12 items loaded, 9 children laid out and the first visible at
                // position 3, the sum 9 + 3 = 12 meets the item count and a page request starts.
                final int firstVisibleItemPosition = layoutManager.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int lastVisibleItemPosition = firstVisibleItemPosition + layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();

                // The loadingMore flag lets only one page request start per trip to the end of the
                // list. It is cleared when that page arrives or fails, so scroll events that
                // arrive while a request is running start no further requests.
                if (!loadingMore && (lastVisibleItemPosition) >= totalItemCount) {
                    loadingMore = true;
                    page++;

                    // The branch picks the sort suffix to append; page already holds the new
                    // number, so the first scroll after a sort pick asks for page 1.
                    if (sortKey.equals(MovieListFragment6.this.a(R.string.viewed))) {
                        new MovieLoadTask().execute(QueryEncoder.encode(MovieListFragment6.this.a(R.string.morelan), "oleholeh") + page +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.javac), "oleholeh") + ApiConfig.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(MovieListFragment6.this.a(R.string.cd), "oleholeh") +
                                perPage + MovieListFragment6.this.a(R.string.srt) + MovieListFragment6.this.a(R.string.viewed));
                    } else if (sortKey.equals(MovieListFragment6.this.a(R.string.rating))) {
                        new MovieLoadTask().execute(QueryEncoder.encode(MovieListFragment6.this.a(R.string.morelan), "oleholeh") + page +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.javac), "oleholeh") + ApiConfig.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(MovieListFragment6.this.a(R.string.cd), "oleholeh") +
                                perPage + MovieListFragment6.this.a(R.string.srt) + MovieListFragment6.this.a(R.string.rating));
                    } else if (sortKey.equals(MovieListFragment6.this.a(R.string.years))) {
                        new MovieLoadTask().execute(QueryEncoder.encode(MovieListFragment6.this.a(R.string.morelan), "oleholeh") + page +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.javac), "oleholeh") + ApiConfig.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(MovieListFragment6.this.a(R.string.cd), "oleholeh") +
                                perPage + MovieListFragment6.this.a(R.string.srt) + MovieListFragment6.this.a(R.string.years));
                    } else {
                        // With no matching sort key the URL matches the first-page form plus the
                        // page number.
                        new MovieLoadTask().execute(QueryEncoder.encode(MovieListFragment6.this.a(R.string.morelan), "oleholeh") + page +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.javac), "oleholeh") + ApiConfig.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment6.this.a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(MovieListFragment6.this.a(R.string.cd), "oleholeh") +
                                perPage);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Hides the dialog and either installs a fresh adapter for page 0 or refreshes the current one
     * for later pages.
     */
    private void showMovies() {
        // An empty first page shows the not-found layout.
        if (!movies.isEmpty() || page == 0) {
            hideProgress();

            // Page 0 gets a new adapter over the current list, so a sort change shows the new list
            // rather than appending to the old one.
            if (page == 0) {
                movieAdapter = new MovieAdapter(getActivity(), movies, "home", listMode);
                recyclerView.setAdapter(movieAdapter);
                if (movieAdapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);

                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(animation);
                // Notifying before scheduling the layout animation plays the fall-down animation
                // over the new items.
                movieAdapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                // loadingMore is cleared at once, but the adapter sees the new items only after a
                // 1000 ms delay; the Handler uses the looper of the calling thread, which in
                // onPostExecute is the main thread.
                loadingMore = false;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, after page 1 adds 6 items to 6 already there, the adapter
                        // is given the 12-item list.
                        movieAdapter.setMovies(movies);
                        movieAdapter.notifyDataSetChanged();
                        setProgressVisible(false);
                    }
                }, 1000L);
            }

            // A new listener is set each time a batch is shown, because the adapter can be
            // replaced in showMovies and in onResume.
            movieAdapter.setClickListener(new MovieClickListener() {
            });
        }
    }

    /**
     * Called from each showMovies that passes its check, so the dialog from onCreateView closes on
     * the first shown page.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Making a new list object marks every running task as stale, because each compares its
     * captured list with movies.
     */
    private void resetList() {
        movies = new ArrayList<>();
        loadingMore = false;
        // toggleFilter flips the state, so this closes the menu when it was open at the moment of
        // the pick.
        toggleFilter(addFab);
        page = 0;
        // This layout stays visible until showMovies handles page 0.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called right after resetList, so page is 0 and the URL carries page 0 plus the rating sort
     * suffix.
     */
    private void loadRating() {
        new MovieLoadTask().execute(QueryEncoder.encode(a(R.string.morelan), "oleholeh") + page +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.get() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                perPage + a(R.string.srt) + a(R.string.rating));
    }

    /**
     * The dialog is cancelable, so the user can dismiss it before the first page arrives.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Controls only the small progress layout; the dialog is handled by showProgress and
     * hideProgress.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same URL as loadRating with the viewed sort suffix.
     */
    private void loadViewed() {
        new MovieLoadTask().execute(QueryEncoder.encode(a(R.string.morelan), "oleholeh") + page +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.get() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                perPage + a(R.string.srt) + a(R.string.viewed));
    }

    /**
     * Same URL as loadRating with the year sort suffix.
     */
    private void loadYears() {
        new MovieLoadTask().execute(QueryEncoder.encode(a(R.string.morelan), "oleholeh") + page +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.get() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") + QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                perPage + a(R.string.srt) + a(R.string.years));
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
        // Nulling the reference keeps a later onDestroyView from dismissing the same dialog again.
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume installs a new adapter over the current list using movugreat.contentHome as
        // it is now, not listMode; this adapter has no click listener until showMovies sets one.
        movieAdapter = new MovieAdapter(activity, movies, "home", movugreat.contentHome);
        recyclerView.setAdapter(movieAdapter);
    }

    /**
     * Opens or closes the sort menu by flipping filterVisible, rotating the given button and
     * animating the three rows and the backdrop together.
     */
    private void toggleFilter(View v) {
        filterVisible = !filterVisible;
        ViewAnimator.rotateFab(v, filterVisible);

        if (filterVisible) {
            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            ViewAnimator.showIn(yearLayout);
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimator.showOut(rateLayout);
            ViewAnimator.showOut(viewLayout);
            ViewAnimator.showOut(yearLayout);
            backDrop.setVisibility(View.GONE);
        }
    }
}
