/*
 * Shows a three-column grid of movies fetched page by page as JSON from a remote endpoint, with a
 * floating menu that restarts the list sorted by rating, views or year. onCreateView finds the
 * views, wires the listeners and starts the first request. Each request runs in a LoadMoviesTask,
 * whose onPostExecute parses the items into the shared movies list and calls showMovies. For page
 * 0, showMovies attaches a fresh adapter; for later pages it refreshes the current one. A scroll
 * listener raises page and fetches the next page in the current sortOrder, and each sort button
 * calls resetMovieList before its fetch so that page and list start again from zero.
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
 * The list state lives in fields, so when a new view is created for the same instance,
 * onCreateView shows the movies already held instead of fetching them again.
 */
public class MovieListFragment3 extends c_2 {

    Activity activity;
    RecyclerView movieList;
    MovieAdapter adapter;
    /**
     * Holds the items of every page loaded for the current sort. resetMovieList replaces it with a
     * new instance, and LoadMoviesTask compares against that identity to drop results that belong
     * to an older sort.
     */
    ArrayList<Movie> movies;

    ProgressDialog progressDialog;
    LinearLayoutManager layoutManager;

    /**
     * Built once in onCreateView with no page number and no sort suffix, and used only for the
     * very first request.
     */
    String requestUrl;
    /**
     * Stays "default" until a sort is picked; the scroll listener compares it with the three sort
     * strings, and any other value falls through to the unsorted URL.
     */
    String sortOrder;
    /**
     * Zero-based page index, written into every request URL; 0 also selects the first-page branch
     * of showMovies.
     */
    int page = 0;
    boolean isLoadingMore = false;
    GridSpacingDecoration itemDecoration;
    /**
     * Page size sent in every request URL.
     */
    private int itemCount = 6;
    private View backDrop;
    private boolean fabMenuOpen = false;
    /**
     * The same object as progressDialog, kept separately so onDestroyView can dismiss it and drop
     * the reference.
     */
    private DialogInterface dialog;
    private View rateLayout, viewLayout, yearLayout;
    FloatingActionButton rateFab, viewFab, yearFab, addFab;
    LinearLayout loadingLayout;
    LinearLayout progressLayout;
    LinearLayout notFoundLayout;
    CardView viewCard, yearCard, rateCard;

    /**
     * Copied from movugreat.contentHome in onCreateView and passed as the last adapter argument in
     * onResume.
     */
    Boolean adsEnabled = false;

    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends  AsyncTask<String ,Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        /**
         * Runs off the main thread; strings[0] is the full URL, and the result is the response
         * body or null when the request threw.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                return HttpClient.get(strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("ContentValues", "onPreExecute: ");
            // The loading view is shown for every request, including page 0; either showMovies or
            // the failure branch of onPostExecute hides it again.
            setLoadingVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // isLoadingMore is not touched when a stale result is dropped here, because
            // resetMovieList already cleared it when the newer list was created.
            if (list != movies || !isAdded()) {
                return;
            }
            // A null result means the request threw an IOException, and an empty one carries no
            // items. A failed later page is asked for again on the next scroll; a failed first
            // page shows the not-found view.
            if (s != null && s.length() != 0){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Each field is read with getString, so a missing key throws JSONException and
                    // ends the loop at that item.
                    JSONArray jsonArray = jsonObject.getJSONArray("kalbe");

                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject movieObject = jsonArray.getJSONObject(i);
                        Movie listMovie = new Movie();
                        listMovie.setId(movieObject.getString("unid"));
                        listMovie.setName(movieObject.getString("unmee"));
                        listMovie.setRating(movieObject.getString("ratun"));
                        listMovie.setContent(movieObject.getString("contun"));
                        listMovie.setThumbnail(movieObject.getString("unthum"));
                        listMovie.setDescription(movieObject.getString("descun"));
                        listMovie.setDetail(movieObject.getString("detum"));
                        listMovie.setYear(movieObject.getString("yago"));

                        // Appends to movies, which the check above proves is the same list this
                        // task was created for.
                        movies.add(listMovie);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                Log.w("ContentValues", "onPostExecute getSearch: " + movies);
                showMovies();
            } else {
                Log.w("ContentValues", "onPostExecute: gagal");
                if (page > 0) {
                    // Example: if page 3 fails, page goes back to 2, and the next scroll trigger
                    // raises it to 3 and asks for it again.
                    page--;
                    isLoadingMore = false;
                    setLoadingVisible(false);
                } else {
                    showMovies();
                }
            }
        }
    }

    /**
     * Does nothing when a later page arrives with movies still empty, since only page 0 may show
     * an empty result.
     */
    private void showMovies(){
        // An empty first page shows the not-found view.
        if(!movies.isEmpty() || page == 0) {
            dismissProgress();
            // Page 0 attaches a new adapter and plays the fall-down layout animation. Later pages
            // update after a one-second delay instead.
            if (page == 0) {
                // A new adapter is built on every first page, so a sort change replaces the old
                // adapter together with its list.
                adapter = new MovieAdapter(getActivity(), movies, "home", movugreat.contentHome);

                movieList.setAdapter(adapter);

                // Drives the not-found view from the adapter's count, so a first page with no
                // items leaves only that view visible.
                if (adapter.getItemCount() == 0) {
                    notFoundLayout.setVisibility(View.VISIBLE);
                } else {
                    notFoundLayout.setVisibility(View.GONE);
                }

                setLoadingVisible(false);
                progressLayout.setVisibility(View.GONE);


                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
                movieList.setLayoutAnimation(animation);
                adapter.notifyDataSetChanged();
                movieList.scheduleLayoutAnimation();

            } else {
                isLoadingMore = false;
                // The no-argument Handler posts to the current thread's looper, which is the main
                // thread here. The loading view stays visible for the one-second delay before the
                // refreshed list appears.
                new Handler().postDelayed(() -> {
                    adapter.setMovies(movies);
                    adapter.notifyDataSetChanged();
                    setLoadingVisible(false);
                }, 1000);
            }

            adapter.setClickListener(new MovieClickListener()  {
            });

        }
    }


    /**
     * Guarded so a call while the dialog is already hidden does nothing.
     */
    private void dismissProgress() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * Called only from the sort buttons and cards, just before their fetch method, so the fetch
     * sees page 0 and the new empty list. toggleFabMenu flips the menu state, which closes the
     * menu when the sort was picked while it was open.
     */
    private void resetMovieList(){
        // reset list, fab menu, and page
        movies = new ArrayList<>();
        isLoadingMore = false;
        toggleFabMenu(addFab);
        page = 0;
        // Stays visible until showMovies handles the first page of the new list.
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The URL puts the current page after the first segment and the page size near the end, then
     * appends the sort suffix. fetchByViews and fetchByYears build the same URL and differ only in
     * that last suffix.
     */
    private void fetchByRating() {
        new LoadMoviesTask().execute(
                QueryEncoder.a(a(R.string.morejuh), "oleholeh") + this.page +
                QueryEncoder.a(a(R.string.javac), "oleholeh") + ApiConfig.a() +
                QueryEncoder.a(a(R.string.emu),"oleholeh") + ApiSettings.a() +
                QueryEncoder.a(a(R.string.paknam), "oleholeh") +
                QueryEncoder.a(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.a(a(R.string.cd), "oleholeh") + this.itemCount +
                a(R.string.srt) + a(R.string.rating));
    }

    /**
     * Checking isShowing first avoids calling show on a dialog that is already visible.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    private void setLoadingVisible(boolean value) {
        if (value) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        } else {
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    private void fetchByViews() {
        new LoadMoviesTask().execute(QueryEncoder.a(a(R.string.morejuh), "oleholeh") + this.page +
                QueryEncoder.a(a(R.string.javac), "oleholeh") + ApiConfig.a() +
                QueryEncoder.a(a(R.string.emu),"oleholeh") + ApiSettings.a() +
                QueryEncoder.a(a(R.string.paknam), "oleholeh") +
                QueryEncoder.a(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.a(a(R.string.cd), "oleholeh") + this.itemCount +
                a(R.string.srt) + a(R.string.viewed));
    }

    private void fetchByYears() {
        new LoadMoviesTask().execute(QueryEncoder.a(a(R.string.morejuh), "oleholeh") + this.page +
                QueryEncoder.a(a(R.string.javac), "oleholeh") + ApiConfig.a() +
                QueryEncoder.a(a(R.string.emu),"oleholeh") + ApiSettings.a() +
                QueryEncoder.a(a(R.string.paknam), "oleholeh") +
                QueryEncoder.a(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.a(a(R.string.cd), "oleholeh") + this.itemCount +
                a(R.string.srt) + a(R.string.years));
    }

    /**
     * The stored activity is what onResume passes to the adapter it creates.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mouvuelev, container, false);

        adsEnabled = movugreat.contentHome;
        // The dialog uses the R.style.Dialog_Theme style, and the same instance is kept in dialog
        // for onDestroyView.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = progressDialog;
        notFoundLayout = view.findViewById(R.id.lyt_not_found);
        movieList = view.findViewById(R.id.vertical_courses_list);
        loadingLayout = view.findViewById(R.id.progrez);
        progressLayout = view.findViewById(R.id.progrezz);
        backDrop = view.findViewById(R.id.back_drop);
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

        sortOrder = "default";

        // itemDecoration is only created here, so it exists only when this condition held.
        if (isAdded() && getActivity() != null) {
            a(R.string.getPackageName);
            itemDecoration = new GridSpacingDecoration(getActivity() , R.dimen.offsets);
        }

        // Unlike the paged URLs, this one has no page number and no sort suffix.
        requestUrl = QueryEncoder.a(a(R.string.morejuh), "oleholeh") +
                QueryEncoder.a(a(R.string.javac), "oleholeh") + ApiConfig.a() +
                QueryEncoder.a(a(R.string.emu),"oleholeh") + ApiSettings.a() +
                QueryEncoder.a(a(R.string.paknam), "oleholeh") +
                QueryEncoder.a(a(R.string.getPackageName), "oleholeh") +
                QueryEncoder.a(a(R.string.cd), "oleholeh") + itemCount;

        // The progress dialog is shown for every new view. showMovies dismisses it.
        showProgress();

        // The three menu rows are initialised before any listener can call toggleFabMenu on them.
        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });

        // toggleFabMenu makes the backdrop visible only when it opens the menu, so a tap on the
        // backdrop closes the menu again.
        backDrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(addFab);
            }
        });

        // The cards below repeat the actions of these three buttons, each pairing a sort string
        // with its matching fetch method.
        rateFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                resetMovieList();
                fetchByRating();
            }
        });

        viewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                resetMovieList();
                fetchByViews();
            }
        });

        yearFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                resetMovieList();
                fetchByYears();
            }
        });

        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                resetMovieList();
                fetchByYears();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                resetMovieList();
                fetchByViews();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                resetMovieList();
                fetchByRating();
            }
        });

        movieList.setNestedScrollingEnabled(true);
        movieList.setClipToPadding(false);
        movieList.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, so the field can hold it and the scroll
        // listener can call findFirstVisibleItemPosition on it.
        layoutManager = new GridLayoutManager(getActivity(),3);
        movieList.setLayoutManager(layoutManager);
        movieList.addItemDecoration(itemDecoration);

        // movies is null only on the first view of this instance; on later views the kept items
        // are shown without a new request.
        if (movies != null) {
            showMovies();
        } else {
            movies = new ArrayList<>();
            Log.w("ContentValues", "onCreateView: mtowlist null");

            // This first request runs with page 0 and sortOrder "default".
            new LoadMoviesTask().execute(requestUrl);
        }

        // load the next page in the current sort order once the end of the list is reached
        movieList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // pos is the number of attached children and childCount is the first visible
                // position. Example: with 6 items and positions 0 to 5 attached, 0 + 6 >= 6
                // triggers the next page.
                int pos = layoutManager.getChildCount();
                int totalCount = layoutManager.getItemCount();
                int childCount = layoutManager.findFirstVisibleItemPosition();

                layoutManager.findLastVisibleItemPosition();

                // The isLoadingMore flag is raised before the request starts, so further scroll
                // events cannot queue a second fetch for the same page. It is cleared when that page
                // arrives or fails, or when a sort starts a new list.
                if (!isLoadingMore && pos + childCount >= totalCount) {
                    isLoadingMore = true;
                    page++;
                    // Compared with the same strings the sort buttons store, so each branch
                    // repeats its fetch method's URL with the already raised page.
                    if (sortOrder.equals(MovieListFragment3.this.a(R.string.viewed))) {
                        new LoadMoviesTask().execute(QueryEncoder.a(MovieListFragment3.this.a(R.string.morejuh), "oleholeh") + page +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.javac), "oleholeh") + ApiConfig.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.emu),"oleholeh") + ApiSettings.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.cd), "oleholeh") + itemCount +
                                MovieListFragment3.this.a(R.string.srt) + MovieListFragment3.this.a(R.string.viewed));
                    } else if (sortOrder.equals(MovieListFragment3.this.a(R.string.rating))) {
                        new LoadMoviesTask().execute(QueryEncoder.a(MovieListFragment3.this.a(R.string.morejuh), "oleholeh") + page +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.javac), "oleholeh") + ApiConfig.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.emu),"oleholeh") + ApiSettings.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.cd), "oleholeh") + itemCount +
                                MovieListFragment3.this.a(R.string.srt) + MovieListFragment3.this.a(R.string.rating));

                    } else if (sortOrder.equals(MovieListFragment3.this.a(R.string.years))) {
                        new LoadMoviesTask().execute(QueryEncoder.a(MovieListFragment3.this.a(R.string.morejuh), "oleholeh") + page +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.javac), "oleholeh") + ApiConfig.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.emu),"oleholeh") + ApiSettings.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.cd), "oleholeh") + itemCount +
                                MovieListFragment3.this.a(R.string.srt) + MovieListFragment3.this.a(R.string.years));
                    } else {
                        // Used for the initial "default" order. It adds the page number that
                        // requestUrl lacks, but no sort suffix.
                        new LoadMoviesTask().execute(QueryEncoder.a(MovieListFragment3.this.a(R.string.morejuh), "oleholeh") + page +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.javac), "oleholeh") + ApiConfig.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.emu),"oleholeh") + ApiSettings.a() +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.paknam), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.getPackageName), "oleholeh") +
                                QueryEncoder.a(MovieListFragment3.this.a(R.string.cd), "oleholeh") + itemCount);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {

        // The dialog is dismissed so it does not outlive the view. It is nulled so a second pass
        // skips it, and onCreateView assigns a new one for the next view.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built from the current movies on every resume, replacing the one set by
        // showMovies. This relies on onCreateView having already set movieList.
        adapter = new MovieAdapter(activity, movies , "home", adsEnabled);
        movieList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * z is the new open state. The view that was passed in is rotated, and all three menu rows
     * plus the backdrop follow that state.
     */
    private void toggleFabMenu(View v) {
        boolean z = !fabMenuOpen;
        ViewAnimator.rotateFab(v, z);
        fabMenuOpen = z;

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

}
