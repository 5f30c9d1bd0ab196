/*
 * Shows a three-column grid of movies fetched page by page over HTTP, with a filter panel that
 * picks a sort order and restarts the list. Each FetchMoviesTask downloads one page, parses its
 * JSON into Movie objects, appends them to the shared items list and calls showMovies, which
 * builds the adapter on page 0 and refreshes it on later pages. Scrolling near the end bumps page
 * and starts the next task, with loadingMore blocking overlapping requests. A sort choice calls
 * resetList before its load method, because each task binds to whatever items list exists when the
 * task is created.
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
import app.core.model.Movie;
import app.core.model.ViewAnimator;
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

public class MovieListFragment8 extends c_2 {

    /**
     * Made visible by showMovies only when page 0 leaves the adapter with zero items.
     */
    LinearLayout notFoundLayout;
    /**
     * Shown by each task's onPreExecute. Hidden by showMovies or by a failed later page.
     */
    LinearLayout progressLayout;
    /**
     * Made visible by resetList when a sort is chosen, and hidden again once showMovies displays
     * page 0.
     */
    LinearLayout loadingLayout;
    /**
     * Used only for the very first fetch when items is still null. Later pages and sorted lists
     * build their own URLs.
     */
    String requestUrl;
    GridSpacingDecoration itemDecoration;

    RecyclerView recyclerView;
    MovieAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Saved in onAttach and used by onResume to build the adapter.
     */
    Activity activity;

    // Variabel untuk paging
    private int pageSize = 6;
    /**
     * Zero-based page number placed into each paged URL. It is incremented by the scroll listener,
     * decremented when that page fails, and set back to 0 by resetList.
     */
    int page = 0;
    /**
     * Shared list that each task appends to and every adapter displays. It is null until the first
     * onCreateView, and resetList replaces it with a new list rather than clearing it.
     */
    ArrayList<Movie> items;
    /**
     * True from the moment a later page is requested until showMovies handles it or the failure
     * path releases it. While true, scroll events start no new request.
     */
    boolean loadingMore = false;
    /**
     * Spinner dialog shown while the first page loads, and dismissed by showMovies.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the same object as progressDialog, so onDestroyView can close the dialog.
     */
    private DialogInterface dialog;

    /**
     * Starts as "default" and is otherwise set to one of the rating, viewed or years values. The
     * scroll listener compares it to pick which URL suffix the next page gets.
     */
    String sortOrder;
    CardView yearCard;
    CardView rateCard;
    CardView viewCard;
    FloatingActionButton rateFab;
    FloatingActionButton viewFab;
    FloatingActionButton yearFab;
    FloatingActionButton addFab;
    private View rateLayout;
    private View yearLayout;
    private View viewLayout;
    private View backdrop;
    /**
     * Tracks whether the filter panel is open. toggleFilters flips it on every call.
     */
    private boolean filterVisible = false;
    /**
     * Copied from movugreat.contentHome in onCreateView and passed to the adapter that onResume
     * builds.
     */
    Boolean listFlag = false;

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The isShowing check keeps repeated calls from re-showing a dialog that is already visible.
     */
    private void showLoadingDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    private void dismissDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog when the view goes away so it does not outlive its window. Setting the
        // field to null makes a second call skip the dismiss.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume over the current items list, so the grid shows
        // whatever pages have loaded so far.
        adapter = new MovieAdapter(activity, items, "home", listFlag);
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mouvuelev, container, false);
        listFlag = movugreat.contentHome;
        progressDialog = new ProgressDialog(getActivity(),
                R.style.Dialog_Theme);
        dialog = progressDialog;
        notFoundLayout = root.findViewById(R.id.lyt_not_found);
        recyclerView = root.findViewById(R.id.vertical_courses_list);
        progressLayout = root.findViewById(R.id.progrez);
        loadingLayout = root.findViewById(R.id.progrezz);
        backdrop = root.findViewById(R.id.back_drop);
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
        sortOrder = "default";
        if (isAdded() && getActivity() != null) {
            a(R.string.getPackageName);
            // The spacing decoration is created only when the fragment is added and has an
            // activity.
            itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }
        // The URL is assembled from encoded segments, all passed to QueryEncoder.encode with the
        // same second argument, plus ApiConfig and ApiSettings values, ending with pageSize.
        // Unlike the paged URLs built later, it has no page number after the first segment and no
        // sort suffix.
        requestUrl = QueryEncoder.encode(a(R.string.morepan), "oleholeh") +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") +
                ApiConfig.getValue() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") +
                ApiSettings.getValue() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                pageSize;
        // The spinner stays up until showMovies runs for page 0. A failed first page also reaches
        // showMovies.
        showLoadingDialog();
        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilters(v);
            }
        });
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the backdrop passes addFab so the add button, not the backdrop, is
                // rotated back when the panel closes.
                toggleFilters(addFab);
            }
        });
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating);
                // resetList must come first: it sets page to 0 and swaps in a new items list, so
                // the task created next binds to that list and results from older tasks are
                // dropped.
                resetList();
                loadRatingList();
            }
        });
        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed);
                resetList();
                loadViewedList();
            }
        });
        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years);
                resetList();
                loadYearList();
            }
        });

        // The cards repeat the three button actions, so either one selects the same sort.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.years);
                resetList();
                loadYearList();
            }
        });
        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.viewed);
                resetList();
                loadViewedList();
            }
        });
        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortOrder = a(R.string.rating);
                resetList();
                loadRatingList();
            }
        });
        // Setup RecyclerView
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // Three columns. With pageSize 6, each loaded page fills two rows.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // items is non-null when the fragment's view is recreated on the same instance, so the
        // loaded pages are shown again without a new fetch.
        if (items != null) {
            showMovies();
        } else {
            // Mulai memuat data
            items = new ArrayList<>();
            new FetchMoviesTask().execute(requestUrl);
        }

        // Load the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = layoutManager.getChildCount();
                int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                layoutManager.findLastVisibleItemPosition();

                // Loads the next page when the last visible position reaches the end of the list,
                // for example first 9 plus visible 6 against 15 items. loadingMore stays true
                // until that page arrives or fails, so further scroll events send no
                // duplicate requests while one is in flight.
                if (!loadingMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                    loadingMore = true;
                    // page is raised before the URL is built, so the request asks for the next
                    // page. The failure path in onPostExecute lowers it again.
                    page++;
                    // The sort order picks the suffix, a(R.string.srt) followed by the same value
                    // that was stored in sortOrder, so later pages keep the order of the first
                    // one.
                    if (sortOrder.equals(MovieListFragment8.this.a(R.string.viewed))) {
                        new FetchMoviesTask().execute(QueryEncoder.encode(MovieListFragment8.this.a(R.string.morepan), "oleholeh") +
                                page +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.javac), "oleholeh") +
                                ApiConfig.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.emu), "oleholeh") +
                                ApiSettings.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.cd), "oleholeh") +
                                pageSize + MovieListFragment8.this.a(R.string.srt) + MovieListFragment8.this.a(R.string.viewed));
                    } else if (sortOrder.equals(MovieListFragment8.this.a(R.string.rating))) {
                        new FetchMoviesTask().execute(QueryEncoder.encode(MovieListFragment8.this.a(R.string.morepan), "oleholeh") +
                                page +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.javac), "oleholeh") +
                                ApiConfig.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.emu), "oleholeh") +
                                ApiSettings.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.cd), "oleholeh") +
                                pageSize + MovieListFragment8.this.a(R.string.srt) + MovieListFragment8.this.a(R.string.rating));
                    } else if (sortOrder.equals(MovieListFragment8.this.a(R.string.years))) {
                        new FetchMoviesTask().execute(QueryEncoder.encode(MovieListFragment8.this.a(R.string.morepan), "oleholeh") +
                                page +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.javac), "oleholeh") +
                                ApiConfig.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.emu), "oleholeh") +
                                ApiSettings.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.cd), "oleholeh") +
                                pageSize + MovieListFragment8.this.a(R.string.srt) + MovieListFragment8.this.a(R.string.years));
                    } else {
                        // For "default", or any value not matched above, the page is requested
                        // with no sort suffix.
                        new FetchMoviesTask().execute(QueryEncoder.encode(MovieListFragment8.this.a(R.string.morepan), "oleholeh") +
                                page +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.javac), "oleholeh") +
                                ApiConfig.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.emu), "oleholeh") +
                                ApiSettings.getValue() +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.encode(MovieListFragment8.this.a(R.string.cd), "oleholeh") +
                                pageSize);
                    }


                }
            }
        });
        return root;
    }

    /**
     * Rotates the given button and opens or closes the three filter rows with the backdrop. The
     * result depends only on filterVisible, so two calls in a row leave the panel as it was.
     */
    private void toggleFilters(View v) {
        boolean show = !filterVisible;
        ViewAnimator.rotateFab(v, show);
        filterVisible = show;
        if (filterVisible) {
            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            ViewAnimator.showIn(yearLayout);
            backdrop.setVisibility(View.VISIBLE);
            return;
        }
        ViewAnimator.showOut(rateLayout);
        ViewAnimator.showOut(viewLayout);
        ViewAnimator.showOut(yearLayout);
        backdrop.setVisibility(View.GONE);
    }

    private void showMovies() {
        // An empty first page shows the not-found layout.
        if (!items.isEmpty() || page == 0) {
            // With page above 0 and items empty, nothing in this block runs and the dialog stays
            // as it is.
            dismissDialog(); // Dismiss dialog sebelum mengatur adapter
            // Page 0 means a fresh or restarted list, so a new adapter replaces the old one and
            // the fall-down animation plays once.
            if (page == 0) {
                adapter = new MovieAdapter(getActivity(), items, "home",
                        movugreat.contentHome);
                recyclerView.setAdapter(adapter);
                // The adapter count is checked rather than items, so the not-found view reflects
                // exactly what the grid will show.
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }

                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);

                // Mengatur animasi hanya pada pemuatan pertama kali
                LayoutAnimationController controller =
                        AnimationUtils.loadLayoutAnimation(getActivity(),
                                R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();

            } else {
                // Cleared at once, so the scroll listener may start the next page before the
                // delayed adapter update below runs.
                loadingMore = false;

                // The Handler is made on the calling thread, which is the main thread here since
                // showMovies runs from onPostExecute. After 1000 ms the adapter gets the grown
                // list and the progress layout is hidden.
                new Handler().postDelayed(() -> {
                    adapter.setMovies(items);
                    adapter.notifyDataSetChanged();
                    setProgressVisible(false);
                }, 1000);
            }

            adapter.setClickListener(new MovieClickListener() {

            });
        }
    }

    /**
     * Restarts paging for a new sort. The old list is replaced rather than cleared, so a task
     * still bound to it sees list != items and ignores its result.
     */
    private void resetList() {
        items = new ArrayList<>();
        loadingMore = false;
        // resetList toggles the panel each time, which closes it when a sort is picked while it is
        // open.
        toggleFilters(addFab);
        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the current page, which resetList has just set to 0, so this requests the first page
     * sorted by year. loadViewedList and loadRatingList work the same way with their own suffix.
     */
    private void loadYearList() {
        new FetchMoviesTask().execute(QueryEncoder.encode(a(R.string.morepan), "oleholeh") +
                page +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") +
                ApiConfig.getValue() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") +
                ApiSettings.getValue() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                pageSize + a(R.string.srt) + a(R.string.years));
    }

    private void loadViewedList() {
        new FetchMoviesTask().execute(QueryEncoder.encode(a(R.string.morepan), "oleholeh") +
                page +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") +
                ApiConfig.getValue() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") +
                ApiSettings.getValue() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                pageSize + a(R.string.srt) + a(R.string.viewed));
    }

    private void loadRatingList() {
        new FetchMoviesTask().execute(QueryEncoder.encode(a(R.string.morepan), "oleholeh") +
                page +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") +
                ApiConfig.getValue() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") +
                ApiSettings.getValue() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.encode(a(R.string.cd), "oleholeh") +
                pageSize + a(R.string.srt) + a(R.string.rating));
    }

    /**
     * One HTTP page request. Its URL is the single argument to execute, and its JSON result is
     * appended to the list it was bound to.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = items;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the main thread. An IOException is turned into a null result that
                // onPostExecute treats as a failure.
                return HttpClient.get(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // Runs on the main thread before the download starts, so the per-request indicator is
            // visible for every page.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result is dropped if resetList has swapped in a new list since this task was
            // created, or if the fragment is no longer added.
            if (list != items || !isAdded()) {
                return;
            }
            // A null result comes from an IOException in doInBackground. After it or an empty
            // body, a failed later page is asked for again on the next scroll; a failed first
            // page shows the not-found layout.
            if (result != null && result.length() != 0) {
                try {
                    // Expects a top-level object whose "kalbe" array holds one object per movie.
                    // Each object needs all eight string keys, otherwise getString throws.
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("kalbe");
                    for (int i=0; i<jsonArray.length();i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(jsonObject.getString("unid"));
                        movie.setName(jsonObject.getString("unmee"));
                        movie.setRating(jsonObject.getString("ratun"));
                        movie.setContent(jsonObject.getString("contun"));
                        movie.setThumbnail(jsonObject.getString("unthum"));
                        movie.setDescription(jsonObject.getString("descun"));
                        movie.setDetail(jsonObject.getString("detum"));
                        movie.setYear(jsonObject.getString("yago"));
                        // Adding to items here is the same as adding to list, because the check at
                        // the top has already returned unless they are one object.
                        items.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w("ContentValues", "onPostExecute: "+items);
                // The movies are shown even if parsing added nothing. On page 0 that brings up the
                // not-found layout.
                showMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                if (page > 0) {
                    // This undoes the increment made by the scroll listener, so the next scroll
                    // asks for the same page number again.
                    page--;
                    loadingMore = false;
                    setProgressVisible(false);
                } else {
                    // A failed page 0 leaves items empty, so showMovies dismisses the dialog and
                    // shows the not-found layout.
                    showMovies();
                }
            }
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so onResume can build the adapter with the same activity instance.
        this.activity = activity;
    }
    /**
     * Switches the per-request indicator between VISIBLE and GONE.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
