/*
 * Shows a three-column grid of movies fetched page by page from a remote JSON endpoint, with a
 * floating menu that switches the sort order between rating, views and year. onCreateView wires
 * the views, starts the first request and adds a scroll listener that asks for the next page. Each
 * request runs in FetchMoviesTask, which downloads on a worker thread, appends parsed Movie
 * objects to the shared movies list and calls populateList to show them. The listeners, the task
 * and populateList all share page, isLoading, sortType and movies. Picking a sort replaces movies
 * and resets page to 0, and a task whose list is no longer current drops its result.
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

public class HomeFragment extends c_2 {

    /**
     * Accumulated results for the current sort order. A new list is made on each sort change, and
     * each task compares the list it captured against this reference to tell stale results apart.
     * It is null until the first view creation, which lets onCreateView tell a first load from a
     * recreated view.
     */
    ArrayList<Movie> movies;
    Boolean adapterMode;

    FloatingActionButton fabRate;
    FloatingActionButton fabView;
    FloatingActionButton fabYear;
    /**
     * Tracks whether the rate, view and year entries are shown; only toggleFabMenu changes it.
     */
    private boolean isFabMenuOpen = false;
    FloatingActionButton fabAdd;
    LinearLayout notFoundLayout;
    LinearLayout progressLayout;
    LinearLayout loadingLayout;
    private DialogInterface dialog;
    CardView viewCard;
    CardView yearCard;
    CardView rateCard;
    private View rateLayout;
    GridSpacingDecoration spacingDecoration;
    RecyclerView recyclerView;
    private View backDrop;
    MovieAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Set when the scroll listener starts a page request and cleared when that page is shown or
     * fails; while it is true, scrolling starts no further request.
     */
    boolean isLoading = false;
    private View yearLayout;
    /**
     * Page size sent with every request.
     */
    private int limit = 6;
    /**
     * Holds "default" until a sort is picked, then the value a(...) returned for that sort's
     * resource. The scroll listener compares against it to rebuild the same request for the next
     * page.
     */
    String sortType;
    private View viewLayout;
    ProgressDialog loadingDialog;
    /**
     * Zero-based page index. A value of 0 makes populateList build a new adapter instead of
     * refreshing the existing one.
     */
    int page = 0;
    /**
     * First request address, built once in onCreateView with neither a page number nor a sort
     * suffix.
     */
    String requestUrl;

    /**
     * Shows the whole accumulated list. An empty first page shows the not-found layout.
     */
    private void populateList() {
        // Runs when there are results, or on the first page even when it is empty so the not-found
        // layout can appear; a later page with an empty list changes nothing.
        if (!movies.isEmpty() || page == 0) {

            hideLoading();

            // A first page gets a new adapter and the fall-down animation; later pages reuse the
            // adapter and hand it the same, now longer, list.
            if (page == 0) {
                adapter = new MovieAdapter(
                        getActivity(), movies, "home", movugreat.contentHome
                );
                recyclerView.setAdapter(adapter);

                // The not-found layout shows when the new adapter reports no items, for example
                // after a first response with zero entries or a failed first request.
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }

                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);

                LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(
                        getActivity(), R.anim.layout_animation_fall_down);

                recyclerView.setLayoutAnimation(animationController);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();

            } else {
                // isLoading is cleared at once, while the adapter refresh and hiding of the
                // progress bar wait one second on a Handler created on the calling (main) thread.
                isLoading = false;
                new Handler().postDelayed(() -> {
                    adapter.setMovies(movies);
                    adapter.notifyDataSetChanged();
                    setProgressVisible(false);
                }, 1000);
            }

            adapter.setClickListener(new MovieClickListener() {
            });
        }
    }

    private void hideLoading() {
        // The isShowing check lets populateList call this for every page, even after the dialog
        // was dismissed by the first one.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Does nothing if the dialog is already visible, so settings and show() apply once per
        // appearance.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setMessage("Loading...");
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(true);
            loadingDialog.show();
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the current page sorted by rating. Each fixed address piece goes through
     * QueryEncoder.encode with the same key and is joined with page, the ApiConfig and ApiSettings
     * values and limit; a(R.string.srt) and the rating value come last. With page 0 and limit 6,
     * the numbers 0 and 6 land at their places in the string.
     */
    private void loadRatedMovies() {
        new HomeFragment.FetchMoviesTask()
                .execute(
                        QueryEncoder.encode(a(R.string.moreluh), "oleholeh") + page +
                                QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                                QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit +
                                a(R.string.srt) + a(R.string.rating)
                );
    }

    /**
     * Same request as loadRatedMovies but with the viewed value as the sort suffix; the scroll
     * listener builds the identical string for later pages.
     */
    private void loadViewedMovies() {
        new HomeFragment.FetchMoviesTask()
                .execute(QueryEncoder.encode(a(R.string.moreluh), "oleholeh") + page +
                        QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                        QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                        QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                        QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                        QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit +
                        a(R.string.srt) + a(R.string.viewed)
                );
    }

    /**
     * Same request as loadRatedMovies but with the years value as the sort suffix.
     */
    private void loadYearMovies() {
        new HomeFragment.FetchMoviesTask()
                .execute(QueryEncoder.encode(a(R.string.moreluh), "oleholeh") + page +
                        QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                        QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                        QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                        QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                        QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit +
                        a(R.string.srt) + a(R.string.years));
    }

    /**
     * Prepares for a new sort. The new list makes any request still running for the old list drop
     * its result, and page 0 makes the next populateList build a new adapter. The loading layout
     * stays visible until that first page is shown.
     */
    private void resetList() {
        movies = new ArrayList<>();
        isLoading = false;
        // Flips the menu state, so an open menu is closed; a closed one would open.
        toggleFabMenu(fabAdd);
        page = 0;
        loadingLayout.setVisibility(View.VISIBLE);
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
        // The progress dialog is dismissed before the view goes away, and nulling the field makes
        // a second call skip it.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinds the grid to a new adapter over the current movies list on every resume, so items
        // added while paused are shown.
        adapter = new MovieAdapter(
                getActivity(), movies, "home", adapterMode);
        recyclerView.setAdapter(adapter);
    }

    private void toggleFabMenu(View view) {
        // The new state is computed first so the rotation and the shown or hidden entries match
        // isFabMenuOpen.
        boolean open = !isFabMenuOpen;
        ViewAnimator.rotateFab(view, open);
        isFabMenuOpen = open;
        if (isFabMenuOpen) {
            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            ViewAnimator.showIn(yearLayout);
            // The backdrop appears with the menu; tapping it calls toggleFabMenu again to close
            // it.
            backDrop.setVisibility(View.VISIBLE);
        } else {
            ViewAnimator.showOut(rateLayout);
            ViewAnimator.showOut(viewLayout);
            ViewAnimator.showOut(yearLayout);
            backDrop.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mouvuelev, container, false);

        // The content mode is read once when the view is created. The adapter made in onResume()
        // keeps this value even if the shared field changes later.
        adapterMode = movugreat.contentHome;
        // dialog keeps a second reference to this same progress dialog so onDestroyView can
        // dismiss it.
        loadingDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = loadingDialog;

        notFoundLayout =  view.findViewById(R.id.lyt_not_found);
        recyclerView =  view.findViewById(R.id.vertical_courses_list);
        progressLayout =  view.findViewById(R.id.progrez);
        loadingLayout =  view.findViewById(R.id.progrezz);

        backDrop =  view.findViewById(R.id.back_drop);
        fabRate = view.findViewById(R.id.fab_rate);
        fabView = view.findViewById(R.id.fab_view);
        fabYear = view.findViewById(R.id.fab_year);
        fabAdd = view.findViewById(R.id.fab_add);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        rateCard =  view.findViewById(R.id.cr_rate);
        viewCard =  view.findViewById(R.id.cr_view);
        yearCard =  view.findViewById(R.id.cr_year);

        sortType = "default";

        // The spacing decoration is created only while the fragment is attached to an activity.
        if (isAdded() && getActivity() != null) {
            a(R.string.getPackageName);
            spacingDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // First page request, without a sort parameter
        requestUrl = QueryEncoder.encode(a(R.string.moreluh), "oleholeh") +
                QueryEncoder.encode(a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                QueryEncoder.encode(a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                QueryEncoder.encode(a(R.string.paknam), "oleholeh") +
                QueryEncoder.encode(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.encode(a(R.string.cd), "oleholeh") + limit;

        // The dialog is shown before the first request, and populateList hides it once a first
        // page is shown.
        showLoading();

        // The three menu entries are passed to ViewAnimator.init before any click listener is set,
        // so this runs before the first toggle.
        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });

        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(fabAdd);
            }
        });

       // Each sort button and its matching card do the same three steps: store sortType, reset the
       // list, then request page 0 in that order.
       fabRate.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               sortType = a(R.string.rating);
               resetList();
               loadRatedMovies();
           }
       });

        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.viewed);
                resetList();
                loadViewedMovies();
            }
        });

        fabYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.years);
                resetList();
                loadYearMovies();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.years);
                resetList();
                loadYearMovies();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.viewed);
                resetList();
                loadViewedMovies();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = a(R.string.rating);
                resetList();
                loadRatedMovies();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // Three columns; layoutManager is kept as a field for the scroll listener's position
        // queries.
        layoutManager = new GridLayoutManager(
                getActivity(),
                3
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(spacingDecoration);

        // movies is non-null when this fragment instance already loaded data and only its view is
        // recreated, so the existing list is shown again without a new request; otherwise the
        // first request uses requestUrl.
        if (movies != null) {
            populateList();
        } else {
            movies = new ArrayList<>();
            new FetchMoviesTask().execute(requestUrl);
        }

        // Load the next page for the current sort order when the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is requested when child count plus first visible position reaches
                // the item count. For example, with 12 items loaded after pages 0 and 1, 6
                // children laid out and first visible position 6, the sum 12 >= 12, so page goes
                // from 1 to 2.
                int firstVisibleItemPosition = layoutManager.getChildCount();
                int lastVisibleItemPosition = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();

                // isLoading stays true until the requested page is shown or fails.
                if (!isLoading) {
                    if ((firstVisibleItemPosition + visibleItemCount) >= lastVisibleItemPosition) {
                        isLoading = true;
                        // page is raised before the request, and onPostExecute lowers it again if
                        // the response is empty.
                        page++;

                        // sortType is compared with the same a(...) values the sort listeners
                        // stored. Anything else, including "default", falls to the last branch,
                        // which sends page and limit with no sort suffix.
                        if (sortType.equals(HomeFragment.this.a(R.string.viewed))) {
                            new HomeFragment.FetchMoviesTask()
                                    .execute(
                                            QueryEncoder.encode(HomeFragment.this.a(R.string.moreluh), "oleholeh") + page +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.paknam), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.getPackageName), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.cd), "oleholeh") + limit +
                                                    HomeFragment.this.a(R.string.srt) + HomeFragment.this.a(R.string.viewed)
                                    );
                        } else if (sortType.equals(HomeFragment.this.a(R.string.rating))) {
                            new HomeFragment.FetchMoviesTask()
                                    .execute(
                                            QueryEncoder.encode(HomeFragment.this.a(R.string.moreluh), "oleholeh") + page +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.paknam), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.getPackageName), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.cd), "oleholeh") + limit +
                                                    HomeFragment.this.a(R.string.srt) + HomeFragment.this.a(R.string.rating)
                                    );
                        } else if (sortType.equals(HomeFragment.this.a(R.string.years))) {
                            new HomeFragment.FetchMoviesTask()
                                    .execute(
                                            QueryEncoder.encode(HomeFragment.this.a(R.string.moreluh), "oleholeh") + page +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.paknam), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.getPackageName), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.cd), "oleholeh") + limit +
                                                    HomeFragment.this.a(R.string.srt) + HomeFragment.this.a(R.string.years)
                                    );
                        } else {
                            new HomeFragment.FetchMoviesTask()
                                    .execute(
                                            QueryEncoder.encode(HomeFragment.this.a(R.string.moreluh), "oleholeh") + page +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.javac), "oleholeh") + ApiConfig.getConfig() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.emu), "oleholeh") + ApiSettings.getSettings() +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.paknam), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.getPackageName), "oleholeh") +
                                                    QueryEncoder.encode(HomeFragment.this.a(R.string.cd), "oleholeh") + limit
                                    );
                        }


                    }
                }
            }
        });

        return view;
    }

    /**
     * Runs one request. onPreExecute shows the bottom progress bar, doInBackground downloads the
     * URL on a worker thread, and onPostExecute parses and shows the result on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only the first argument is used; an IOException becomes a null result, which
                // onPostExecute treats like an empty body.
                return HttpClient.get(urls[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Compared by reference: after resetList swaps in a new list, an older task's list
            // differs and its response is discarded. A response arriving after the fragment is
            // detached is discarded too.
            if (list != movies || !isAdded()) {
                return;
            }
            // A null and a zero-length response both count as failure.
            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be an object holding the array under "kalbe", and each
                    // element must carry all eight keys read below.
                    JSONArray items = jsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject movie = items.getJSONObject(i);
                        Movie movieObject = new Movie();

                        // getString throws JSONException when a key is missing, which ends the
                        // loop; movies added before that stay in the list and are still shown.
                        movieObject.setId(movie.getString("unid"));
                        movieObject.setName(movie.getString("unmee"));
                        movieObject.setRating(movie.getString("ratun"));
                        movieObject.setContent(movie.getString("contun"));
                        movieObject.setThumbnail(movie.getString("unthum"));
                        movieObject.setDescription(movie.getString("descun"));
                        movieObject.setDetail(movie.getString("detum"));
                        movieObject.setYear(movie.getString("yago"));

                        // Appends to movies, which is the same object as list here because of the
                        // reference check above.
                        movies.add(movieObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute: " + movies);
                populateList();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                // A failed later page is asked for again on the next scroll; a failed first page
                // shows the not-found layout.
                if (page > 0) {
                    // For example, if page 3 fails, page goes back to 2 and the next qualifying
                    // scroll raises it to 3 again.
                    page--;
                    isLoading = false;
                    setProgressVisible(false);
                } else {
                    // populateList on page 0 also hides the loading dialog and the loading layout.
                    populateList();
                }
            }
        }
    }
}
