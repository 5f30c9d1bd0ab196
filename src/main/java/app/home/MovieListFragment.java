/*
 * Shows a three-column grid of movies loaded page by page as JSON, with a floating menu that
 * changes the sort order the server is asked for. onCreateView binds the views and builds the base
 * request URL. It then either shows the preloaded list from movugreat.itemList or starts a
 * FetchMoviesTask for page 0. Each task fetches text off the main thread, parses it into Movie
 * objects appended to the shared movies list, then calls showMovies. showMovies installs a new
 * adapter for page 0 or refreshes the existing one for later pages. A scroll listener requests the
 * next page with the current sortKey, and picking a sort runs resetList first so that tasks still
 * running drop their results.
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

public class MovieListFragment extends c_2 {

    /**
     * Replaced on every page-0 display and by populateInitial; later pages reuse it, so one of
     * those must have run before any page above 0 arrives.
     */
    MovieAdapter adapter;
    /**
     * Shared result list: tasks append to it, and its identity tells a task whether its sort is
     * still current. It may be the very object held in movugreat.itemList, in which case appends
     * land there too.
     */
    ArrayList<Movie> movies;
    LinearLayout emptyLayout;
    LinearLayout loadingLayout;
    LinearLayout loadingMoreLayout;


    CardView yearCard;
    CardView viewCard;
    CardView rateCard;

    private View viewLayout;
    private View yearLayout;
    private View rateLayout;
    FloatingActionButton addFab;
    FloatingActionButton viewFab;
    FloatingActionButton yearFab;
    FloatingActionButton rateFab;
    private View backdrop;



    /**
     * Whether the three sort options are shown; toggleFilterMenu is the only place that flips it.
     */
    private boolean menuOpen = false;

    public RecyclerView movieList;
    LinearLayoutManager layoutManager;
    GridSpacingDecoration spacingDecoration;

    String queryUrl;
    String sortKey;
    Activity activity;

    /**
     * Zero-based page index. The scroll listener increments it before a request, and a failed
     * later page decrements it again.
     */
    int page = 0;

    /**
     * Holds the same object as progressDialog, so onDestroyView can dismiss the spinner.
     */
    private DialogInterface dialog;
    boolean loadingMore = false;
    /**
     * Appended to every request URL after the cd segment.
     */
    private int pageSize = 6;
    /**
     * Passed to every MovieAdapter; onCreateView sets it from movugreat.contentHome.
     */
    private Boolean flag = false;
    ProgressDialog progressDialog;

    /**
     * Results arrive through the shared movies list. An empty first page shows the empty layout.
     * Page 0 installs a new adapter and plays the fall-down animation.
     * Later pages hand the grown list to the attached adapter and refresh it.
     */
    private void showMovies() {
        // A later page whose list is still empty is ignored. A later page that parsed nothing new
        // still refreshes the adapter and clears loadingMore.
        if (!movies.isEmpty() || page == 0) {
            dismissProgress();
            if (page == 0) {
                adapter = new MovieAdapter(getActivity(), movies, "home",flag);
                movieList.setAdapter(adapter);
                if (adapter.getItemCount() == 0)
                    emptyLayout.setVisibility(View.VISIBLE);
                else {
                    emptyLayout.setVisibility(View.GONE);
                }
                loadingMoreLayout.setVisibility(View.GONE);
                setLoading(false);

                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                        getActivity(),
                        R.anim.layout_animation_fall_down);
                movieList.setLayoutAnimation(controller);
                movieList.scheduleLayoutAnimation();
            } else {
                // Clearing this lets the scroll listener ask for the following page.
                loadingMore = false;
                Log.w("ContentValues", "displayData: " + movies.size());
                adapter.setMovies(movies);
                adapter.notifyDataSetChanged();
                setLoading(false);
            }
        }
    }

    /**
     * Used when onCreateView finds a preloaded list. It does the page-0 work without a request,
     * adds an empty click listener, and leaves loadingMoreLayout as it is.
     */
    private void populateInitial() {
        adapter = new MovieAdapter(getActivity(), movies, "home",flag);
        movieList.setAdapter(adapter);
        dismissProgress();
        adapter.setClickListener(new MovieClickListener() {
        });
        if(adapter.getItemCount() == 0)
            emptyLayout.setVisibility(View.VISIBLE);
        else {
            emptyLayout.setVisibility(View.GONE);
        }
        setLoading(false);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                getActivity(),
                R.anim.layout_animation_fall_down);
        movieList.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();

        movieList.scheduleLayoutAnimation();
    }

    /**
     * Checks first, so calling this when the spinner is already closed does nothing;
     * progressDialog must already be created in onCreateView.
     */
    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new list object makes any running task fail its identity check and drop its result. The
     * menu toggle closes the menu the sort was picked from. loadingMoreLayout stays visible until
     * the page-0 display hides it.
     */
    private void resetList() {
        this.movies = new ArrayList<>();
        loadingMore = false;
        toggleFilterMenu(addFab);
        page = 0;
        loadingMoreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Page-0 request for this sort: the base URL plus the srt segment and the sort value. Later
     * pages for this sort are built in the scroll listener.
     */
    private void loadByRating() {
        new FetchMoviesTask().execute(queryUrl + a(R.string.srt) + a(R.string.rating));
    }

    /**
     * Shown only if not already up; it is cancelable so the user can dismiss it while the first
     * page loads.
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
     * Inline loading indicator, separate from the dialog; onPreExecute turns it on and every
     * result path turns it off.
     */
    private void setLoading(boolean loading) {
        if (loading)
            loadingLayout.setVisibility(View.VISIBLE);
        else
            loadingLayout.setVisibility(View.GONE);
    }

    private void loadByViews() {
        new FetchMoviesTask().execute(queryUrl + a(R.string.srt) + a(R.string.viewed));
    }


    private void loadByYears() {
        new FetchMoviesTask().execute(queryUrl + a(R.string.srt) + a(R.string.years));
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

        // Dismisses the spinner so it does not outlive the view. Setting the field to null makes a
        // second call skip it until onCreateView assigns it again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Rotates the given view, shows or hides all three option rows, and shows the backdrop while
     * open; tapping the backdrop calls this again to close.
     */
    private void toggleFilterMenu(View view) {
        boolean show = !menuOpen;
        ViewAnimator.rotateFab(view, show);
        menuOpen = show;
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for GridSpacingDecoration in onCreateView.
        this.activity = activity;
    }

    /**
     * The task is an inner class holding the fragment, so onPostExecute checks isAdded before
     * touching views.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... strings) {
            // Stays null when the request throws IOException; onPostExecute treats that like an
            // empty reply.
            String result = null;
            try {
                result = HttpClient.get(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            setLoading(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Drops the reply when a newer sort replaced movies or the fragment is no longer
            // added, so a stale page never mixes into a new list.
            if (list != movies || !isAdded()) {
                return;
            }

            // A failed later page is asked for again on the next scroll; a failed first page
            // shows the empty layout.
            if (s == null || s.length() == 0) {
                Log.w("ContentValues", "onPostExecute: gagal");
                if (page > 0) {
                    page--;
                    loadingMore = false;
                    setLoading(false);
                } else {
                    showMovies();
                }
            } else {
                try {

                    // Every element needs all eight keys. A missing key throws JSONException,
                    // which ends the loop but keeps the movies already appended, and showMovies
                    // still runs.
                    JSONObject object = new JSONObject(s);
                    JSONArray array = object.getJSONArray("kalbe");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object1 = array.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(object1.getString("unid"));
                        movie.setName(object1.getString("unmee"));
                        movie.setRating(object1.getString("ratun"));
                        movie.setContent(object1.getString("contun"));
                        movie.setThumbnail(object1.getString("unthum"));
                        movie.setDescription(object1.getString("descun"));
                        movie.setDetail(object1.getString("detum"));
                        movie.setYear(object1.getString("yago"));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Close the app when the installed package name does not match
        if (d() != null) {
            // The check reads only the character at index 28; a package name shorter than 29
            // characters makes charAt throw.
            if (!(d().getApplicationContext().getPackageName().charAt(28) == 'e'))
                d().finishAffinity();
        }

        View view = inflater.inflate(R.layout.mouvuelev, container, false);

        flag = false;
        flag = movugreat.contentHome;

        // Created before anything can call showProgress or dismissProgress.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = progressDialog;
        emptyLayout = view.findViewById(R.id.lyt_not_found);
        backdrop = view.findViewById(R.id.back_drop);
        movieList = view.findViewById(R.id.vertical_courses_list);
        loadingLayout = view.findViewById(R.id.progrez);
        loadingMoreLayout = view.findViewById(R.id.progrezz);
        rateFab = view.findViewById(R.id.fab_rate);
        viewFab = view.findViewById(R.id.fab_view);
        yearFab = view.findViewById(R.id.fab_year);
        addFab = view.findViewById(R.id.fab_add);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        rateCard = view.findViewById(R.id.cr_rate);
        viewCard = view.findViewById(R.id.cr_view);
        yearCard = view.findViewById(R.id.cr_year);



        sortKey = "default";
        movies = new ArrayList<Movie>();

        // This may leave movies null or hand it an existing list; the check before the first fetch
        // handles both cases.
        movies = movugreat.itemList;

        if (isAdded() && getActivity() != null) {
            a(R.string.getPackageName);
            spacingDecoration = new GridSpacingDecoration(activity, R.dimen.offsets);
        }
        // Base URL for page-0 requests, built from resource strings run through
        // QueryEncoder.decode with one key, plus ApiConfig.get(), ApiSettings.get() and pageSize.
        // Unlike later-page URLs, it puts no page number after the first segment.
        queryUrl = QueryEncoder.decode(a(R.string.getsearmore), "oleholeh") +
                QueryEncoder.decode(a(R.string.javac), "oleholeh") + ApiConfig.get() +
                QueryEncoder.decode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                QueryEncoder.decode(a(R.string.paknam), "oleholeh") + QueryEncoder.decode(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.decode(a(R.string.cd), "oleholeh") + pageSize;

        // Both populateInitial and the page-0 display dismiss this.
        showProgress();

        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterMenu(view);
            }
        });

        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFilterMenu(addFab);
            }
        });

        // Each sort can be picked from a button or from its card, and both run the same three
        // steps: set sortKey, reset, load.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = a(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = a(R.string.viewed);
                resetList();
                loadByViews();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = a(R.string.years);
                resetList();
                loadByYears();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = a(R.string.years);
                resetList();
                loadByYears();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = a(R.string.viewed);
                resetList();
                loadByViews();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortKey = a(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        movieList.setNestedScrollingEnabled(true);
        movieList.setClipToPadding(false);
        movieList.setHasFixedSize(true);
        // Three columns. The scroll listener calls methods inherited from LinearLayoutManager,
        // which GridLayoutManager extends.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        movieList.setLayoutManager(layoutManager);
        movieList.addItemDecoration(spacingDecoration);

        // The new list must be assigned before the task is created, because the task keeps the
        // movies it sees at creation. Otherwise its result would fail the identity check and be
        // dropped.
        if (movies == null || movies.isEmpty()) {
            movies = new ArrayList<>();
            new FetchMoviesTask().execute(queryUrl);
        } else populateInitial();

        // Load the next page once the end of the list is reached
        movieList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires when the visible rows reach the end. For example, with 12 items, first
                // visible position 6 and 6 child views, 6 + 6 >= 12 starts the next page.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                // loadingMore is set before the request starts and cleared when that page
                // arrives or fails, or when resetList runs a new sort.
                if (!loadingMore) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        loadingMore = true;
                        // page rises before the URL is built, so page 0 leads to a request with
                        // page 1.
                        page++;
                        // sortKey starts as "default", which matches none of the three sort
                        // strings, so the last branch requests the next page with no sort segment.
                        if (sortKey.equals(a(R.string.viewed))) {
                            new FetchMoviesTask().execute(QueryEncoder.decode(a(R.string.getsearmore), "oleholeh") + page + QueryEncoder.decode(a(R.string.javac), "oleholeh") + ApiConfig.get()
                                    + QueryEncoder.decode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                    QueryEncoder.decode(a(R.string.paknam), "oleholeh") + QueryEncoder.decode(a(R.string.getPackageName), "oleholeh") +
                                    QueryEncoder.decode(a(R.string.cd), "oleholeh") + pageSize +
                                    a(R.string.srt) + a(R.string.viewed));


                        } else if (sortKey.equals(a(R.string.rating))) {

                            new FetchMoviesTask().execute(QueryEncoder.decode(a(R.string.getsearmore), "oleholeh") + page + QueryEncoder.decode(a(R.string.javac), "oleholeh") + ApiConfig.get()
                                    + QueryEncoder.decode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                    QueryEncoder.decode(a(R.string.paknam), "oleholeh") + QueryEncoder.decode(a(R.string.getPackageName), "oleholeh") +
                                    QueryEncoder.decode(a(R.string.cd), "oleholeh") + pageSize +
                                    a(R.string.srt) + a(R.string.rating));


                        } else if (sortKey.equals(a(R.string.years))) {

                            new FetchMoviesTask().execute(QueryEncoder.decode(a(R.string.getsearmore), "oleholeh") + page + QueryEncoder.decode(a(R.string.javac), "oleholeh") + ApiConfig.get()
                                    + QueryEncoder.decode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                    QueryEncoder.decode(a(R.string.paknam), "oleholeh") + QueryEncoder.decode(a(R.string.getPackageName), "oleholeh") +
                                    QueryEncoder.decode(a(R.string.cd), "oleholeh") + pageSize +
                                    a(R.string.srt) + a(R.string.years));

                        } else {
                            // Same URL layout as the branches above, but without srt and a sort
                            // value.
                            new FetchMoviesTask().execute(QueryEncoder.decode(a(R.string.getsearmore), "oleholeh") + page + QueryEncoder.decode(a(R.string.javac), "oleholeh") + ApiConfig.get()
                                    + QueryEncoder.decode(a(R.string.emu), "oleholeh") + ApiSettings.get() +
                                    QueryEncoder.decode(a(R.string.paknam), "oleholeh") + QueryEncoder.decode(a(R.string.getPackageName), "oleholeh") +
                                    QueryEncoder.decode(a(R.string.cd), "oleholeh") + pageSize);
                        }
                    }
                }
            }
        });

        // The scroll listener and the first fetch or preloaded display are in place before the
        // view is returned.
        return view;
    }
}
