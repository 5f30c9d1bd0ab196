/*
 * Shows a paged three-column grid of movies fetched as JSON over HTTP, with a floating menu that
 * switches the list between three sort filters. onCreateView wires the views and calls
 * initMovieList, which starts the first MovieLoadTask. Each task downloads one page in the
 * background, appends the parsed movies to the shared movies list, then has displayMovies redraw
 * the grid. Scrolling to the end raises page and requests the next page for the current
 * filterType, while picking a filter calls resetList first so the next request starts again from
 * page 0 in a new list. The fields page, isLoadingMore, movies and filterType are shared by the
 * scroll listener, the click handlers and the task's pre and post callbacks.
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

import app.core.model.ViewAnimator;
import app.core.model.Movie;

import app.core.adapter.MovieAdapter;
import app.core.util.GridSpacingDecoration;
import app.core.util.HttpClient;
import app.core.util.QueryEncoder;

import com.talteno.movieonlinefree.ApiSettings;
import com.talteno.movieonlinefree.ApiConfig;
import com.talteno.movieonlinefree.R;
import com.talteno.movieonlinefree.movugreat;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieListFragment2  extends c_2 {
    private static final String TAG = "ContentValues";
    // Key for decoding the request parts kept in the string resources.
    private static final String DECODE_KEY = "YOUR_DECODE_KEY";

    public RecyclerView movieList;
    /**
     * True from the moment a scroll asks for a further page until that page is shown, fails, or
     * resetList starts a new list; the scroll listener requests nothing while it is set.
     */
    boolean isLoadingMore = false;
    /**
     * Number of movies asked for per request; with the grid's three columns, 6 fills two rows.
     */
    private int pageSize = 6;
    /**
     * First-page request built in onCreateView; unlike later requests it carries no page number
     * and no sort suffix, and initMovieList sends it only while movies is still null.
     */
    String requestParams;
    /**
     * Index of the most recently requested page: 0 for the first page and after resetList, raised
     * by one per scroll request and lowered again when that request fails.
     */
    int page = 0;
    /**
     * Holds a GridLayoutManager; the LinearLayoutManager type is enough because the scroll
     * listener only needs child count, item count and visible positions.
     */
    LinearLayoutManager layoutManager;
    MovieAdapter movieAdapter;
    Activity activity;
    GridSpacingDecoration spacingDecoration;
    LinearLayout notFoundLayout,progressLayout,filterProgressLayout;
    /**
     * Spinner dialog shown while the first page loads; hideLoading closes it on the first display.
     */
    ProgressDialog loadingDialog;
    /**
     * Same dialog as loadingDialog, kept so onDestroyView can dismiss it and drop the reference.
     */
    private DialogInterface dialog;

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a showing dialog from outliving the fragment's view.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Accumulates every page of the current filter in order; MovieLoadTask appends to it and the
     * adapters read it. resetList swaps in a new list rather than clearing this one, which is how
     * pending tasks recognise they belong to an older filter.
     */
    ArrayList<Movie> movies;

    /**
     * For page 0 it builds a fresh adapter, hides the filter spinner and runs the fall-down layout
     * animation; for later pages it hands the whole accumulated list to the existing adapter and
     * refreshes every item.
     */
    private void displayMovies() {
        // An empty first page shows the not-found view.
        if (!movies.isEmpty() || page == 0) {
            hideLoading();
            if (page == 0) {
                movieAdapter = new MovieAdapter(getActivity(), movies, "home",movugreat.contentHome);
                movieList.setAdapter(movieAdapter);
                if (movieAdapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }
                filterProgressLayout.setVisibility(View.GONE);
                showMoreProgress(false);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                movieList.setLayoutAnimation(controller);
                movieList.scheduleLayoutAnimation();
            } else {
                // Clearing the flag here lets the next scroll to the end request another page.
                isLoadingMore = false;
                Log.w(TAG, "displayData: " + movies.size());
                movieAdapter.setMovies(movies);
                movieAdapter.notifyDataSetChanged();
                showMoreProgress(false);
            }
        }
    }

    /**
     * Flips fabMenuOpen and rotates the given button to match; the three filter rows animate in
     * with the backdrop on opening and out with it hidden on closing. The backdrop's click calls
     * this again, so tapping outside the open menu closes it.
     */
    private void toggleFabMenu(View v) {
        boolean expand = fabMenuOpen == false;
        ViewAnimator.rotateFab(v, expand);
        fabMenuOpen = expand;

        if (fabMenuOpen) {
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

    /**
     * Called from onCreateView: the first time movies is null, so it starts loading the default
     * first page; when the view is created again the list is still held, so the loaded movies are
     * shown without a new request.
     */
    private void initMovieList() {
        if (movies == null) {
            Log.w(TAG, "onCreateView: mtowlist null");
            movies = new ArrayList<>();
            new MovieLoadTask().execute(requestParams);
        } else {
            displayMovies();
        }
        // A fresh RecyclerView is inflated with each view, so each one gets its own listener here.
        movieList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Added to the visible count, the first visible position gives the position just
                // past the last visible cell; for example first 9 with 6 visible and 18 items
                // gives 15, below 18, so nothing loads yet.
                int first = layoutManager.findFirstVisibleItemPosition();

                int pastVisibleItems = layoutManager.findLastVisibleItemPosition();
                // Loads the next page once the last visible position reaches the item count, for
                // example 3 visible from position 15 with 18 items loaded. The isLoadingMore flag
                // blocks repeat requests while one is pending; it is cleared when that page
                // arrives or fails, or when a filter starts a new list.
                if (!isLoadingMore && visibleItemCount + first >= totalItemCount) {
                    isLoadingMore = true;
                    page++;
                    // Later pages keep the current filter's order: the same request parts as the
                    // first page, but with page inserted after the first part and, for the three
                    // filters, the srt value and the filter value appended after pageSize.
                    if (filterType.equals(MovieListFragment2.this.a(R.string.viewed))) {
                        new MovieLoadTask().execute(QueryEncoder.decode(MovieListFragment2.this.a(R.string.moredu),DECODE_KEY)+page+QueryEncoder.decode(MovieListFragment2.this.a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.cd),DECODE_KEY)+ pageSize +MovieListFragment2.this.a(R.string.srt)+MovieListFragment2.this.a(R.string.viewed));
                    } else if (filterType.equals(MovieListFragment2.this.a(R.string.rating))) {
                        new MovieLoadTask().execute(QueryEncoder.decode(MovieListFragment2.this.a(R.string.moredu),DECODE_KEY)+page+QueryEncoder.decode(MovieListFragment2.this.a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.cd),DECODE_KEY)+ pageSize +MovieListFragment2.this.a(R.string.srt)+MovieListFragment2.this.a(R.string.rating));
                    } else if (filterType.equals(MovieListFragment2.this.a(R.string.years))) {
                        new MovieLoadTask().execute(QueryEncoder.decode(MovieListFragment2.this.a(R.string.moredu),DECODE_KEY)+page+QueryEncoder.decode(MovieListFragment2.this.a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.cd),DECODE_KEY)+ pageSize +MovieListFragment2.this.a(R.string.srt)+MovieListFragment2.this.a(R.string.years));
                    } else {
                        new MovieLoadTask().execute(QueryEncoder.decode(MovieListFragment2.this.a(R.string.moredu),DECODE_KEY)+page+QueryEncoder.decode(MovieListFragment2.this.a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(MovieListFragment2.this.a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(MovieListFragment2.this.a(R.string.cd),DECODE_KEY)+ pageSize);
                    }

                }
            }
        });

    }

    /**
     * "default" until a filter button or card sets it to the viewed, rating or years value; the
     * scroll listener compares against those values to keep later pages in the same order.
     */
    String filterType;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs one page request: onPreExecute shows the bottom spinner, doInBackground fetches the
     * body, and onPostExecute parses it and redraws, or rolls back the page on failure. An
     * AsyncTask executes only once, so every request creates a new task.
     */
    @SuppressLint("StaticFieldLeak")
    private class MovieLoadTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a filter picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... strings) {
            try {
                String result = HttpClient.get(strings[0]);
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w(TAG, "onPreExecute: ");
            // Also runs for the first page and for filter resets; displayMovies or the failure
            // branch hides the spinner again.
            showMoreProgress(true);


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Drops the result when resetList has replaced movies since this task was created, so
            // an old filter's page never lands in the new list, and when the fragment is no longer
            // attached.
            if (list != movies || !isAdded()) {
                return;
            }
            // A null or empty body comes from an IOException in doInBackground or an empty reply.
            // A failed later page is asked for again on the next scroll; a failed first page
            // shows the not-found view.
            if (result != null && result.length() != 0) {
                try {
                    // The body must be a JSON object whose "kalbe" array holds one object per
                    // movie; getString throws on a missing key, and the catch below keeps the
                    // movies parsed before that item and still redraws.
                    JSONArray movieArray = new JSONObject(result).getJSONArray("kalbe");
                    for (int i = 0; i < movieArray.length(); i++) {
                        JSONObject movieObject = movieArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(movieObject.getString("unid"));
                        movie.setName(movieObject.getString("unmee"));
                        movie.setRating(movieObject.getString("ratun"));
                        movie.setContent(movieObject.getString("contun"));
                        movie.setThumbnail(movieObject.getString("unthum"));
                        movie.setDescription(movieObject.getString("descun"));
                        movie.setDetail(movieObject.getString("detum"));
                        movie.setYear(movieObject.getString("yago"));
                        // movies and the task's list are the same object here, as the check at the
                        // top of this method ensures.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w(TAG, "onPostExecute getSearch: " + movies);
                displayMovies();

            } else {
                Log.w(TAG, "onPostExecute: gagal");
                if (page > 0) {
                    // If page 3 fails, page goes back to 2, and the next scroll raises it to 3 and
                    // asks again.
                    page--;
                    isLoadingMore = false;
                    showMoreProgress(false);
                } else {
                    displayMovies();
                }
            }
        }
    }

    /**
     * Copied from movugreat.contentHome in onCreateView and passed to the adapter built in
     * onResume.
     */
    Boolean listType =false;
    private View backDrop;
    FloatingActionButton addFab,rateFab,viewFab,yearFab;
    CardView viewCard,rateCard,yearCard;
    private View rateLayout;
    private View viewLayout;
    private View yearLayout;
    /**
     * Whether the filter menu is expanded; only toggleFabMenu changes it.
     */
    private boolean fabMenuOpen = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for building the grid's spacing decoration in onCreateView.
        this.activity = activity;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mouvuelev, container, false);
        listType = movugreat.contentHome;
        loadingDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = loadingDialog;
        SpinKitView spinKitView = root.findViewById(R.id.spin_kit);
        progressLayout = root.findViewById(R.id.progrez);
        filterProgressLayout = root.findViewById(R.id.progrezz);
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

        notFoundLayout = root.findViewById(R.id.lyt_not_found);

        movieList = root.findViewById(R.id.vertical_courses_list);

        // Starting with no sort makes the scroll listener's last branch build the later pages.
        filterType="default";

        // The spacing decoration is only built while the fragment is attached to an activity.
        if (isAdded() && getActivity() != null) {

            a(R.string.getPackageName);
            spacingDecoration = new GridSpacingDecoration(activity, R.dimen.offsets);
        }

        // Built from decoded resource parts, the ApiConfig and ApiSettings values and pageSize;
        // the filter and scroll requests join the same parts in the same order.
        requestParams = QueryEncoder.decode(a(R.string.moredu),DECODE_KEY)+QueryEncoder.decode(a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(a(R.string.cd),DECODE_KEY)+ pageSize;
        showLoading();


        ViewAnimator
                .init(viewLayout);
        ViewAnimator
                .init(yearLayout);
        ViewAnimator
                .init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(v);
            }
        });

        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFabMenu(addFab);
            }
        });


        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter button and its card do the same three steps: set filterType, reset
                // the list and page, then request page 0 with that filter's sort. resetList must
                // run before the load so the new task captures the new list and page 0.
                filterType = a(R.string.rating);
                resetList();
                loadRatingPage();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.viewed);
                resetList();
                loadViewedPage();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.years);
                resetList();
                loadYearPage();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.years);
                resetList();
                loadYearPage();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.viewed);
                resetList();
                loadViewedPage();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterType = a(R.string.rating);
                resetList();
                loadRatingPage();
            }
        });


        movieList.setNestedScrollingEnabled(true);
        movieList.setClipToPadding(false);
        movieList.setHasFixedSize(true);

        // Three columns, so each page of 6 fills two rows.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        movieList.setLayoutManager(layoutManager);
        movieList.addItemDecoration(spacingDecoration);

        // Must follow the layout manager setup, since the scroll listener reads layoutManager.
        initMovieList();



        return root;
    }

    /**
     * Starts a new list instead of clearing the old one so tasks still pending for the previous
     * filter fail the identity check in onPostExecute and are ignored. It also toggles the filter
     * menu, which closes it when the choice came from the open menu, and shows the filter spinner
     * until displayMovies hides it.
     */
    private void resetList() {
        movies = new ArrayList<>();
        isLoadingMore = false;
        toggleFabMenu(addFab);
        page = 0;
        filterProgressLayout.setVisibility(View.VISIBLE);

    }

    private void loadRatingPage() {
        // Requests the current page, 0 after resetList, with the srt and rating values appended.
        new MovieLoadTask().execute(QueryEncoder.decode(a(R.string.moredu),DECODE_KEY)+page+QueryEncoder.decode(a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(a(R.string.cd),DECODE_KEY)+ pageSize +a(R.string.srt)+a(R.string.rating));
    }

    /**
     * Only called from displayMovies, so the dialog closes on the first display and later calls do
     * nothing.
     */
    private void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows or hides the bottom spinner used while a page is loading.
     */
    private void showMoreProgress(boolean b) {
        if (b) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The isShowing check avoids a second show call; being cancelable lets the back key close the
     * dialog.
     */
    private void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("Loading...");
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    private void loadViewedPage() {
        // Same request as loadRatingPage but ending with the viewed value.
        new MovieLoadTask().execute(QueryEncoder.decode(a(R.string.moredu),DECODE_KEY)+page+QueryEncoder.decode(a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(a(R.string.cd),DECODE_KEY)+ pageSize +a(R.string.srt)+a(R.string.viewed));
    }

    private void loadYearPage() {
        // Same request as loadRatingPage but ending with the years value.
        new MovieLoadTask().execute(QueryEncoder.decode(a(R.string.moredu),DECODE_KEY)+page+QueryEncoder.decode(a(R.string.javac),DECODE_KEY)+ApiConfig.getValue()+QueryEncoder.decode(a(R.string.emu),DECODE_KEY)+ApiSettings.getValue()+QueryEncoder.decode(a(R.string.paknam),DECODE_KEY)+QueryEncoder.decode(a(R.string.getPackageName),DECODE_KEY)+QueryEncoder.decode(a(R.string.cd),DECODE_KEY)+ pageSize +a(R.string.srt)+a(R.string.years));

    }
    @Override
    public void onResume() {
        super.onResume();
        // Replaces the adapter on each resume with one over the current movies and listType, so a
        // returning fragment shows everything loaded so far; movies is set by then because
        // initMovieList ran in onCreateView.
        movieAdapter = new MovieAdapter(getActivity(), movies, "home",listType);
        movieList.setAdapter(movieAdapter);


    }
}
