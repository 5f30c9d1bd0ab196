/*
 * Shows a three-column grid of movies that are fetched page by page as JSON and can be re-sorted
 * by rating, views or year from a floating menu. onCreateView builds the views and the first-page
 * URL and starts a MovieFetchTask. It also installs a scroll listener that asks for the next page.
 * Each task downloads on a background thread, parses the "kalbe" array into Movie objects appended
 * to movies, and then calls showMovies. The fragment shares movies, page, loadingMore and
 * sortOrder across these steps, and a sort click must run resetList before its load method.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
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

public class MovieListFragment4 extends c_2 {
   RecyclerView moviesList;

    /**
     * First-page URL, built once in onCreateView with no page number and no sort suffix; scroll
     * and sort requests build their own URLs instead of reusing it.
     */
    String requestUrl;
    /**
     * Null until the first onCreateView, which lets a recreated view reuse a list that is still
     * held. resetList replaces it rather than clearing it, so tasks still running for the old list
     * can tell that their result is stale.
     */
    ArrayList<Movie> movies;
    /**
     * emptyLayout shows when a page-0 result has no movies, loadingLayout shows during every fetch
     * through setLoadingVisible, and pageLoading is shown by resetList and hidden when a page-0
     * result is displayed.
     */
    LinearLayout emptyLayout, loadingLayout, pageLoading;
    MovieAdapter adapter;
    Activity activity;
    private DialogInterface dialog;

    /**
     * Holds the GridLayoutManager created in onCreateView; this type is enough for the scroll
     * listener's calls to findFirstVisibleItemPosition and getItemCount.
     */
    LinearLayoutManager layoutManager;
    GridSpacingDecoration spacingDecoration;

    /**
     * Set when a scroll-triggered page request starts, so later scroll events don't fire duplicate
     * requests. It is cleared when that page arrives or fails, or when a sort starts a new list.
     */
    boolean loadingMore = false;

    /**
     * Index of the last requested page: 0 for the first load and after each sort, raised by one
     * before each scroll request, and lowered again when that request returns nothing, so the next
     * scroll asks for the same page.
     */
    int page = 0;

    FloatingActionButton rateButton, viewButton, yearButton, addButton;
    CardView rateCard, viewCard, yearCard;

    /**
     * "default" until a sort is picked, then the value of a(R.string.rating), a(R.string.viewed)
     * or a(R.string.years). The scroll listener compares against those same values to choose the
     * URL suffix, so "default" gets none.
     */
    String sortOrder;

    private boolean menuOpen = false;
    ProgressDialog progressDialog;
    private View backdrop, rateLayout, viewLayout, yearLayout;
    /**
     * Copied from movugreat.contentHome in onCreateView and passed to the adapter built in
     * onResume.
     */
    Boolean adEnabled = false;

    /**
     * Appended as the last number of every request URL, before any sort suffix.
     */
    private int pageSize = 6;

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
        // The progress dialog is bound to the activity window, so it is dismissed here rather than
        // left showing after the fragment's views are gone; progressDialog still points to it for
        // hideProgress.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a new adapter over the current movies list on every resume. It relies on onAttach
        // having set activity and on onCreateView having set movies and moviesList.
        adapter = new MovieAdapter(activity, movies, "home",adEnabled);
        moviesList.setAdapter(adapter);
    }

    /**
     * Flips the open state rather than setting it, so each call reverses whatever state the menu
     * is in; the fab rotation, the three option layouts and the backdrop follow the new state.
     */
    private void toggleMenu(View view) {
        menuOpen = !menuOpen;
        ViewAnimator.rotateFab(view, menuOpen);
        if (menuOpen) {
            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            ViewAnimator.showIn(yearLayout);
            backdrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimator.showOut(rateLayout);
            ViewAnimator.showOut(viewLayout);
            ViewAnimator.showOut(yearLayout);
            backdrop.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the activity for building the adapter in onResume().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mouvuelev, container, false);
        adEnabled = movugreat.contentHome;

        // Also stored in dialog so onDestroyView can dismiss it.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = progressDialog;

        emptyLayout = root.findViewById(R.id.lyt_not_found);
        moviesList = root.findViewById(R.id.vertical_courses_list);
        loadingLayout = root.findViewById(R.id.progrez);

        pageLoading = root.findViewById(R.id.progrezz);

        backdrop = root.findViewById(R.id.back_drop);

        rateButton = root.findViewById(R.id.fab_rate);
        viewButton = root.findViewById(R.id.fab_view);
        yearButton = root.findViewById(R.id.fab_year);
        addButton = root.findViewById(R.id.fab_add);

        rateLayout = root.findViewById(R.id.lyt_rate);
        viewLayout = root.findViewById(R.id.lyt_view);
        yearLayout = root.findViewById(R.id.lyt_year);

        rateCard = root.findViewById(R.id.cr_rate);
        viewCard = root.findViewById(R.id.cr_view);
        yearCard = root.findViewById(R.id.cr_year);


        sortOrder = "default";

        // spacingDecoration is only created when the fragment is attached to an activity; it is
        // added to the list further down in either case.
        if (isAdded()) {
            if (getActivity() != null) {
                a(R.string.getPackageName);

                spacingDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);

            }
        }

        // Concatenates decoded resource strings, the two config values and pageSize, in that
        // order. Unlike the scroll and sort URLs it carries no page number and no sort suffix.
        requestUrl = QueryEncoder.decode(a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                ApiConfig.getValue() + QueryEncoder.decode(a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                QueryEncoder.decode(a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                QueryEncoder.decode(a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize;

        // The dialog is dismissed in showMovies.
        showProgress();


        ViewAnimator.init(rateLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(viewLayout);

        // The add button and the backdrop both toggle the menu; the backdrop passes addButton so
        // that the fab, not the backdrop, gets rotated.
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleMenu(view);
            }
        });

        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(addButton);
            }
        });


        // Each of the three sort buttons and its matching card runs the same three steps.
        // resetList must come before the load call so the request uses page 0 and the new task
        // captures the fresh list.
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                resetList();
                loadRatedMovies();
            }
        });

        this.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                resetList();
                loadViewedMovies();

            }
        });

        this.yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sortOrder = a(R.string.years);
                resetList();
                loadYearMovies();
            }
        });

        this.yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sortOrder = a(R.string.years);
                resetList();
                loadYearMovies();

            }
        });

        this.viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sortOrder = a(R.string.viewed);
                resetList();
                loadViewedMovies();

            }
        });

        this.rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sortOrder = a(R.string.rating);
                resetList();
                loadRatedMovies();

            }
        });

        // setHasFixedSize tells RecyclerView that adapter changes do not resize the list view
        // itself.
        moviesList.setNestedScrollingEnabled(true);
        moviesList.setClipToPadding(false);
        moviesList.setHasFixedSize(true);

        // Three spans per row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        moviesList.setLayoutManager(layoutManager);
        moviesList.addItemDecoration(spacingDecoration);

        // A non-null list means the view was rebuilt while the fragment kept its movies, so they
        // are shown without a new request. Otherwise a fresh list is created before the task is
        // built, because the task captures it when constructed.
        if (movies != null) {
            showMovies();
        } else {
            movies = new ArrayList<>();
            new MovieFetchTask().execute(requestUrl);
        }

        // Loads the next page with the current sort order once the end of the list is reached
        moviesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The test below adds the attached child count to the first visible position and
                // compares the sum with the item count. Example: 12 items, 9 children, first
                // visible position 3 gives 9 + 3 = 12 >= 12, so a page is requested. With no items
                // the first position is -1, and 0 + -1 < 0 does not trigger.
                int firstVisibleItemPosition = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();

                // page is raised before the URL is built so the request carries the new page
                // number; loadingMore blocks further requests until showMovies or the failure path
                // clears it.
                if (!loadingMore) {
                    if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount) {
                        loadingMore = true;
                        page += 1;

                            // The branches differ only in the sort suffix after pageSize; the page
                            // number goes right after the first decoded piece.
                            if (sortOrder.equals(MovieListFragment4.this.a(R.string.viewed))) {
                                new MovieFetchTask().execute(
                                        QueryEncoder.decode(MovieListFragment4.this.a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + page + QueryEncoder.decode(MovieListFragment4.this.a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                                                ApiConfig.getValue() + QueryEncoder.decode(MovieListFragment4.this.a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                                                QueryEncoder.decode(MovieListFragment4.this.a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(MovieListFragment4.this.a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                                                QueryEncoder.decode(MovieListFragment4.this.a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize + MovieListFragment4.this.a(R.string.srt) +
                                                MovieListFragment4.this.a(R.string.viewed));

                            } else {

                                if (sortOrder.equals(MovieListFragment4.this.a(R.string.rating))) {
                                    new MovieFetchTask().execute(
                                            QueryEncoder.decode(MovieListFragment4.this.a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + page + QueryEncoder.decode(MovieListFragment4.this.a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                                                    ApiConfig.getValue() + QueryEncoder.decode(MovieListFragment4.this.a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                                                    QueryEncoder.decode(MovieListFragment4.this.a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(MovieListFragment4.this.a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                                                    QueryEncoder.decode(MovieListFragment4.this.a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize + MovieListFragment4.this.a(R.string.srt) +
                                                    MovieListFragment4.this.a(R.string.rating));
                                } else {
                                    if (sortOrder.equals(MovieListFragment4.this.a(R.string.years))) {
                                        new MovieFetchTask().execute(
                                                QueryEncoder.decode(MovieListFragment4.this.a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + page + QueryEncoder.decode(MovieListFragment4.this.a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                                                        ApiConfig.getValue() + QueryEncoder.decode(MovieListFragment4.this.a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                                                        QueryEncoder.decode(MovieListFragment4.this.a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(MovieListFragment4.this.a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                                                        QueryEncoder.decode(MovieListFragment4.this.a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize + MovieListFragment4.this.a(R.string.srt) +
                                                        MovieListFragment4.this.a(R.string.years));

                                    } else {
                                        // Any other sortOrder, including the initial "default",
                                        // requests the next page without a sort suffix.
                                        new MovieFetchTask().execute(
                                                QueryEncoder.decode(MovieListFragment4.this.a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + page + QueryEncoder.decode(MovieListFragment4.this.a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                                                        ApiConfig.getValue() + QueryEncoder.decode(MovieListFragment4.this.a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                                                        QueryEncoder.decode(MovieListFragment4.this.a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(MovieListFragment4.this.a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                                                        QueryEncoder.decode(MovieListFragment4.this.a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize);


                                    }
                                }
                            }

                    }
                }

            }
        });
        return root;
    }

    @SuppressLint("StaticFieldLeak")
    private class MovieFetchTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... strings) {
            // Stays null when the request throws IOException, and onPostExecute treats that the
            // same as an empty body.
            String result = null;
            try {
                String url = strings[0];
                result = HttpClient.get(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // Runs on the main thread before the download, so the loading layout shows for every
            // page and every sort.
            setLoadingVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Also returns when the fragment is no longer added, so its views and adapter are not
            // touched after it leaves the activity.
            if (list != movies || !isAdded()) {
                return;
            }
            String jsonStr = s;
            // A failed later page is asked for again on the next scroll; a failed first page
            // shows the empty layout.
            if (jsonStr != null && jsonStr.length() != 0) {
                try {
                    JSONObject mainObject = new JSONObject(jsonStr);
                    JSONArray moviesArray = mainObject.getJSONArray("kalbe");
                    // getString throws JSONException for a missing key, which ends the loop.
                    // Movies parsed earlier in the array stay in the list and showMovies still
                    // runs.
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
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w("ContentValues", "onPostExecute: " + movies);
                showMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: " + "gagal");
                // page > 0 means a scroll request failed: its increment is undone and loadingMore
                // is cleared, so the next scroll tries the same page again.
                if (page > 0) {
                    page--;
                    loadingMore = false;
                    setLoadingVisible(false);
                } else {
                    showMovies();
                }
            }
        }
    }

    private void showMovies() {
        // An empty first page shows the empty layout.
        if (!movies.isEmpty() || page == 0) {
        hideProgress();
            // Page 0 attaches a new adapter. Later pages update the attached one.
            if (page == 0) {
                // Reads movugreat.contentHome at this moment rather than the adEnabled copy taken
                // in onCreateView.
                adapter = new MovieAdapter(getActivity(), movies, "home",movugreat.contentHome);
                moviesList.setAdapter(adapter);

                if (adapter.getItemCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
                pageLoading.setVisibility(View.GONE);
                setLoadingVisible(false);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                moviesList.setLayoutAnimation(controller);
                moviesList.scheduleLayoutAnimation();
            } else {
                // Clearing loadingMore here lets the next scroll to the end request page + 1.
                loadingMore = false;
                adapter.setMovies(movies);
                adapter.notifyDataSetChanged();
                setLoadingVisible(false);
            }

        }
    }

    /**
     * Only loadingLayout is affected; pageLoading and the progress dialog are handled separately.
     */
    private void setLoadingVisible(boolean b) {
        if (b) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows and configures the dialog only when it is not already visible, so repeated calls do
     * not stack. It is cancelable, and hideProgress checks isShowing, so a dialog the user
     * dismissed is not dismissed twice.
     */
    private void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

    }


    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Uses the same URL layout as the scroll requests, with page set to 0 by resetList, followed
     * by pageSize, a(R.string.srt) and the rating sort value.
     */
    private void loadRatedMovies() {
        new MovieFetchTask().execute(
                QueryEncoder.decode(a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + page + QueryEncoder.decode(a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                        ApiConfig.getValue() + QueryEncoder.decode(a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                        QueryEncoder.decode(a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                        QueryEncoder.decode(a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize + a(R.string.srt) +
                        a(R.string.rating));

    }


    /**
     * Same as loadRatedMovies except that the suffix is the viewed sort value.
     */
    private void loadViewedMovies() {
        new MovieFetchTask().execute(
                QueryEncoder.decode(a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + page + QueryEncoder.decode(a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                        ApiConfig.getValue() + QueryEncoder.decode(a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                        QueryEncoder.decode(a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                        QueryEncoder.decode(a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize + a(R.string.srt) +
                        a(R.string.viewed));
    }

    /**
     * Same as loadRatedMovies except that the suffix is the years sort value.
     */
    private void loadYearMovies() {
        new MovieFetchTask().execute(
                QueryEncoder.decode(a(R.string.morepat), "DECODE_KEY_PLACEHOLDER") + page + QueryEncoder.decode(a(R.string.javac), "DECODE_KEY_PLACEHOLDER") +
                        ApiConfig.getValue() + QueryEncoder.decode(a(R.string.emu), "DECODE_KEY_PLACEHOLDER")+ApiSettings.getValue() +
                        QueryEncoder.decode(a(R.string.paknam), "DECODE_KEY_PLACEHOLDER") + QueryEncoder.decode(a(R.string.getPackageName), "DECODE_KEY_PLACEHOLDER") +
                        QueryEncoder.decode(a(R.string.cd), "DECODE_KEY_PLACEHOLDER") + pageSize + a(R.string.srt) +
                        a(R.string.years));
    }

    /**
     * Starts a new result set for a sort: a new list makes tasks still running for the old list
     * drop their results, and clearing loadingMore and resetting page to 0 make the next fetch a
     * first page. toggleMenu flips the menu state, and pageLoading stays visible until showMovies
     * handles the page-0 result.
     */
    private void resetList() {
        movies = new ArrayList<>();
        loadingMore = false;
        toggleMenu(addButton);
        page = 0;
        pageLoading.setVisibility(View.VISIBLE);
    }

}
