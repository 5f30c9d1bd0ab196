/*
 * Shows a paged three-column grid of movies fetched as JSON over HTTP, with a floating filter menu
 * that re-sorts the list by rating, views or year. onCreateView binds the views, builds the first
 * query and starts a LoadMoviesTask. A scroll listener asks for the next page with the same sort
 * suffix. Each task parses the "kalbe" array into Movie objects appended to movieList, then calls
 * showMovies, which installs a new adapter for page 0 or refreshes the current one for later
 * pages. The fields pageIndex, isLoading, sortKey and movieList tie these together, and resetList
 * must run before every sorted load so it starts again at page 0 with a new list.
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

import com.talteno.movieonlinefree.ApiSettings;
import com.talteno.movieonlinefree.ApiConfig;
import com.talteno.movieonlinefree.R;
import com.talteno.movieonlinefree.movugreat;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all paging and sorting state in instance fields, read and written only on the main thread
 * by click handlers, the scroll listener and the task's onPreExecute and onPostExecute.
 */
public class MovieListFragment5 extends c_2 {

    private static final String TAG = "ContentValues";

    LinearLayoutManager layoutManager;
    ArrayList<Movie> movieList;
    LinearLayout emptyView;
    LinearLayout progressView;
    LinearLayout sortProgressLayout;
    GridSpacingDecoration itemDecoration;

    RecyclerView recyclerView;
    MovieAdapter movieAdapter;
    ProgressDialog progressDialog;

    /**
     * Holds the grid flag passed to the adapter built in onResume; showMovies passes
     * movugreat.contentHome directly instead.
     */
    Boolean gridEnabled = false;
    String initialQuery;
    String sortKey;
    FloatingActionButton addFab;
    FloatingActionButton viewFab;
    FloatingActionButton yearFab;
    FloatingActionButton rateFab;
    CardView yearCard;
    CardView viewCard;
    CardView rateCard;
    private DialogInterface dialog;

    /**
     * Holds the page number of the newest request; every query puts it right after the first
     * decoded piece, and 0 means the first page of the current sort.
     */
    int pageIndex = 0;
    /**
     * Holds the page size appended to every query; with 6, page 2 asks for the third group of six
     * results.
     */
    private int pageSize = 6;
    Activity activity;

    private View backDropView;
    // whether the filter menu is currently expanded
    private boolean filterExpanded = false;
    private View viewLayout;
    private View yearLayout;
    private View rateLayout;

    /**
     * Stays true while a next-page request is running, so the scroll listener cannot stack
     * duplicate requests; showMovies and the failure path in onPostExecute reset it.
     */
    boolean isLoading = false;

    @Override
    public void onDestroyView() {
        // The dialog field points at the same ProgressDialog, so dismissing it here stops it
        // outliving the destroyed view.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter is bound here from the current movieList and gridEnabled, using the
        // Activity stored in onAttach(Activity).
        movieAdapter = new MovieAdapter(activity, movieList, "home", gridEnabled);
        recyclerView.setAdapter(movieAdapter);
    }
    /**
     * Flips filterExpanded and animates the three filter rows and the backdrop to match, so each
     * call reverses the previous one.
     */
    private void toggleFilterMenu(View view) {
        boolean show = filterExpanded;

        // Rotates the button to the new state, computed by negating the old value before the field
        // is updated.
        ViewAnimator.rotateFab(view, !show);

//            Changing the state
        filterExpanded = !show;

        if (filterExpanded) {
            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            ViewAnimator.showIn(yearLayout);
            backDropView.setVisibility(View.VISIBLE);
        } else {
            ViewAnimator.showOut(rateLayout);
            ViewAnimator.showOut(viewLayout);
            ViewAnimator.showOut(yearLayout);
            backDropView.setVisibility(View.GONE);        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mouvuelev, container, false);

        // The grid flag is copied once per view creation, while showMovies reads
        // movugreat.contentHome again each time.
        gridEnabled = movugreat.contentHome;

        // The dialog is created before showProgress is called further down, because showProgress
        // and hideProgress read it without a null check.
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        dialog = progressDialog;

        emptyView = view.findViewById(R.id.lyt_not_found);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        progressView = view.findViewById(R.id.progrez);
        sortProgressLayout = view.findViewById(R.id.progrezz);
        backDropView = view.findViewById(R.id.back_drop);
        rateFab = view.findViewById(R.id.fab_rate);
        viewFab = view.findViewById(R.id.fab_view);
        yearFab = view.findViewById(R.id.fab_year);
        addFab =  view.findViewById(R.id.fab_add);
        rateLayout =  view.findViewById(R.id.lyt_rate);
        viewLayout =  view.findViewById(R.id.lyt_view);
        yearLayout =  view.findViewById(R.id.lyt_year);
        rateCard =  view.findViewById(R.id.cr_rate);
        viewCard =  view.findViewById(R.id.cr_view);
        yearCard =  view.findViewById(R.id.cr_year);

        sortKey = "default";

        // itemDecoration is created only when isAdded() is true and getActivity() is not null. Otherwise it stays
        // null when passed to recyclerView.a below.
        if (isAdded()) {
            if (getActivity() != null) {
                a(R.string.getPackageName);
                itemDecoration = new GridSpacingDecoration(getActivity(),
                        R.dimen.offsets);

            }
        }

        // Builds the first-page query without a sort suffix; unlike the paged queries, no page
        // index follows the first decoded piece, and pageSize comes last.
        initialQuery = QueryEncoder.decode(a(R.string.moretig), "DECRYPTION_KEY")+ QueryEncoder.decode(a(R.string.javac), "DECRYPTION_KEY")+ ApiConfig.getValue()
                + QueryEncoder.decode(a(R.string.emu), "DECRYPTION_KEY")+ ApiSettings.getValue()
                + QueryEncoder.decode(a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(a(R.string.getPackageName), "DECRYPTION_KEY")+ QueryEncoder.decode(a(R.string.cd), "DECRYPTION_KEY")+ pageSize;

        // The blocking dialog covers only the first load; hideProgress in showMovies dismisses it
        // once a first page, even an empty one, is shown.
        showProgress();

        // The three filter rows are set up in their collapsed state here, matching filterExpanded
        // starting as false.
        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);

        // The main button and the backdrop both call toggleFilterMenu with the main button, so the
        // rotation animation always runs on that button.
        addFab.setOnClickListener(v -> { toggleFilterMenu(v); });
        backDropView.setOnClickListener(v -> { toggleFilterMenu(addFab); });
        // Each sort handler keeps the same order: set sortKey first so later scroll pages reuse
        // the sort, then resetList to clear the page and list, then the first sorted request.
        rateFab.setOnClickListener(v -> {
            sortKey = a(R.string.rating);
            resetList();
            loadByRating();
        });
        viewFab.setOnClickListener(v -> {
            sortKey = a(R.string.viewed);
            resetList();

            loadByViewed();
        });
        yearFab.setOnClickListener(v -> {
            sortKey = a(R.string.years);
            resetList();
            loadByYear();
        });

        // The cards repeat the actions of the matching small buttons, so tapping either one
        // triggers the same reload.
        yearCard.setOnClickListener(v -> {
            sortKey = a(R.string.years);
            resetList();
            loadByYear();
        });
        viewCard.setOnClickListener(v -> {
            sortKey = a(R.string.viewed);
            resetList();
            loadByViewed();
        });
        rateCard.setOnClickListener(v -> {
            sortKey = a(R.string.rating);
            resetList();
            loadByRating();
        });
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);

        // A 3-column grid; since GridLayoutManager extends LinearLayoutManager, the scroll
        // listener can call its visible-position methods.
        layoutManager = new GridLayoutManager(getActivity(), 3);


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // A list kept from an earlier view is shown again without a network call; only a null list
        // starts a new first-page request.
        if (movieList != null) {
            showMovies();
        } else {
            Log.w(TAG, "onCreateView: mtowlist null");
            movieList = new ArrayList<>();
            new LoadMoviesTask().execute(initialQuery);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The names do not match the values: the first holds the attached child count, the
                // second the total item count, the third the first visible position.
                int firstVisibleItemPos = layoutManager.getChildCount();
                int visibleItemCount = layoutManager.getItemCount();
                int totalItemCount = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePostion = layoutManager.findLastVisibleItemPosition();

                // load the next page once the end of the list is reached
                if (!isLoading && firstVisibleItemPos + totalItemCount >= visibleItemCount) {
                    // Example with 6 items: first visible position 3 plus 3 attached children
                    // gives 6 ≥ 6, so page 1 is requested and isLoading blocks more calls until it
                    // finishes.
                    isLoading = true;

                    pageIndex++;

                    // sortKey is compared with the same a() values the click handlers stored, so
                    // the next page keeps the sort the user picked.
                    if (sortKey.equals(MovieListFragment5.this.a(R.string.viewed))) {
                        new LoadMoviesTask().execute(QueryEncoder.decode(MovieListFragment5.this.a(R.string.moretig), "DECRYPTION_KEY")+ pageIndex+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.javac), "DECRYPTION_KEY")+
                                ApiConfig.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.emu), "DECRYPTION_KEY")+
                                ApiSettings.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.getPackageName), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.cd), "DECRYPTION_KEY")+ pageSize +
                                MovieListFragment5.this.a(R.string.srt)+ MovieListFragment5.this.a(R.string.viewed));

                    } else if (sortKey.equals(MovieListFragment5.this.a(R.string.rating))) {
                        new LoadMoviesTask().execute(QueryEncoder.decode(MovieListFragment5.this.a(R.string.moretig), "DECRYPTION_KEY")+ pageIndex+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.javac), "DECRYPTION_KEY")+
                                ApiConfig.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.emu), "DECRYPTION_KEY")+
                                ApiSettings.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.getPackageName), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.cd), "DECRYPTION_KEY")+ pageSize +
                                MovieListFragment5.this.a(R.string.srt)+ MovieListFragment5.this.a(R.string.rating));
                    } else if (sortKey.equals(MovieListFragment5.this.a(R.string.years))) {
                        new LoadMoviesTask().execute(QueryEncoder.decode(MovieListFragment5.this.a(R.string.moretig), "DECRYPTION_KEY")+ pageIndex+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.javac), "DECRYPTION_KEY")+
                                ApiConfig.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.emu), "DECRYPTION_KEY")+
                                ApiSettings.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.getPackageName), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.cd), "DECRYPTION_KEY")+ pageSize +
                                MovieListFragment5.this.a(R.string.srt)+ MovieListFragment5.this.a(R.string.years));
                    }else{
                        // The default sort asks for the next page without a sort suffix, mirroring
                        // initialQuery but with pageIndex added.
                        new LoadMoviesTask().execute(QueryEncoder.decode(MovieListFragment5.this.a(R.string.moretig), "DECRYPTION_KEY")+ pageIndex+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.javac), "DECRYPTION_KEY")+
                                ApiConfig.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.emu), "DECRYPTION_KEY")+
                                ApiSettings.getValue()+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.getPackageName), "DECRYPTION_KEY")+ QueryEncoder.decode(MovieListFragment5.this.a(R.string.cd), "DECRYPTION_KEY")+ pageSize
                        );
                    }
                }
            }
        });

        return view;
    }

    /**
     * The isShowing check prevents showing or setting up the dialog twice if showProgress is
     * called again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Being cancelable, the dialog can be dismissed by the user while the first request is
            // still running; the request itself goes on.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }


    /**
     * The isShowing check makes this safe to call on every first-page result, including when the
     * user has already dismissed the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Must run before each sorted load. Replacing movieList makes any running task's captured list
     * stale, so its result is dropped in onPostExecute.
     */
    private void resetList() {
        movieList = new ArrayList<>();
        isLoading = false;
        // Flips the filter menu, which closes it when it was open while a sort option was tapped.
        toggleFilterMenu(addFab);
        // Resetting to 0 makes the next showMovies install a new adapter and replay the layout
        // animation instead of appending.
        pageIndex = 0;
        // The sort progress layout stays visible until showMovies hides it on page 0.
        sortProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the current pageIndex with the rating suffix; called right after resetList, so this
     * is always page 0.
     */
    private void loadByRating() {
        new LoadMoviesTask().execute(QueryEncoder.decode(a(R.string.moretig), "DECRYPTION_KEY")+
                pageIndex+ QueryEncoder.decode(a(R.string.javac), "DECRYPTION_KEY")+ ApiConfig.getValue()
                + QueryEncoder.decode(a(R.string.emu), "DECRYPTION_KEY")+ ApiSettings.getValue()
                + QueryEncoder.decode(a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(a(R.string.getPackageName), "DECRYPTION_KEY")
                + QueryEncoder.decode(a(R.string.cd), "DECRYPTION_KEY")+ pageSize +
                a(R.string.srt)+ a(R.string.rating));
    }

    private void loadByViewed() {
        new LoadMoviesTask().execute(QueryEncoder.decode(a(R.string.moretig), "DECRYPTION_KEY")+
                pageIndex+ QueryEncoder.decode(a(R.string.javac), "DECRYPTION_KEY")+ ApiConfig.getValue()
                + QueryEncoder.decode(a(R.string.emu), "DECRYPTION_KEY")+ ApiSettings.getValue()
                + QueryEncoder.decode(a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(a(R.string.getPackageName), "DECRYPTION_KEY")
                + QueryEncoder.decode(a(R.string.cd), "DECRYPTION_KEY")+ pageSize +
                a(R.string.srt)+ a(R.string.viewed));
    }

    private void loadByYear() {
        new LoadMoviesTask().execute(QueryEncoder.decode(a(R.string.moretig), "DECRYPTION_KEY")+ pageIndex+ QueryEncoder.decode(a(R.string.javac), "DECRYPTION_KEY")+
                ApiConfig.getValue()+ QueryEncoder.decode(a(R.string.emu), "DECRYPTION_KEY")+
                ApiSettings.getValue()+ QueryEncoder.decode(a(R.string.paknam), "DECRYPTION_KEY")+ QueryEncoder.decode(a(R.string.getPackageName), "DECRYPTION_KEY")+ QueryEncoder.decode(a(R.string.cd), "DECRYPTION_KEY")+ pageSize +
                a(R.string.srt)+ a(R.string.years));
    }

    /**
     * Each instance runs one GET for one page and hands its result to the fragment's state on the
     * main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movieList;

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the request throws, which onPostExecute treats the same as an empty
            // body.
            String channelResult = null;
            try {
                // Any IOException is swallowed here, so a failed request reaches onPostExecute as
                // null.
                channelResult = HttpClient.get(params[0]);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return channelResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w(TAG, "onPreExecute: ");
            // The inline progress view is shown for every request and hidden when it ends.
            setLoadingVisible(true);
        }

        @Override
        protected void onPostExecute(String majalahList) {
            super.onPostExecute(majalahList);
            // Drops the result when a sort reset has replaced movieList since this task began, or
            // when the fragment is no longer attached, so old pages never mix into a new sort.
            if (list != movieList || !isAdded()) {
                return;
            }
            // A failed later page is asked for again on the next scroll; a failed first page
            // shows the empty view.
            if (majalahList != null && majalahList.length()!=0){
                try {
                    // Expects a top-level object holding a "kalbe" array. Each element must have
                    // all eight string keys, or getString throws.
                    JSONObject dataObj = new JSONObject(majalahList);
                    JSONArray moviesArray = dataObj.getJSONArray("kalbe");
                    for (int i = 0; i < moviesArray.length(); i++) {
                        JSONObject movieObject = moviesArray.getJSONObject(i);
                        Movie movieData = new Movie();
                        movieData.setId(movieObject.getString("unid"));
                        movieData.setName(movieObject.getString("unmee"));
                        movieData.setRating(movieObject.getString("ratun"));
                        movieData.setContent(movieObject.getString("contun"));
                        movieData.setThumbnail(movieObject.getString("unthum"));
                        movieData.setDescription(movieObject.getString("descun"));
                        movieData.setDetail(movieObject.getString("detum"));
                        movieData.setYear(movieObject.getString("yago"));

                        // Items are appended, so later pages grow the same list the adapter shows.
                        movieList.add(movieData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w(TAG, "onPostExecute getSearch: "+movieList);
                showMovies();
            }else {
                Log.w(TAG, "onPostExecute: gagal" );
                // Example: page 2 fails, pageIndex goes back to 1 and isLoading clears, so the
                // next scroll asks for page 2 again.
                if (pageIndex > 0) {
                    pageIndex--;
                    isLoading = false;
                    setLoadingVisible(false);
                } else {
                    // A failed first page reaches showMovies with an empty list, which shows the
                    // empty view.
                    showMovies();
                }
            }
        }
    }

    private void showMovies() {
        // An empty first page shows the empty view.
        if (!movieList.isEmpty() || pageIndex == 0) {
            hideProgress();
            // Page 0 installs a new adapter and replays the fall-down layout animation. Later pages
            // update the data and clear isLoading, so scrolling can request the next page.
            if (pageIndex == 0) {
                // Passes the current movugreat.contentHome instead of the gridEnabled copy, so a
                // changed setting applies on the next reset.
                movieAdapter = new MovieAdapter(getActivity(), movieList, "home", movugreat.contentHome);
                recyclerView.setAdapter(movieAdapter);

                // The empty view is only updated on page 0; later pages always add to a list that
                // was not empty.
                if (movieAdapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                sortProgressLayout.setVisibility(View.GONE);
                setLoadingVisible(false);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(),
                        R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                recyclerView.scheduleLayoutAnimation();

            }else {
                isLoading = false;
                Log.w(TAG, "displayData: "+movieList.size());
                // The same list object is passed back in and followed by a full refresh, since
                // items were appended in place.
                movieAdapter.setMovies(movieList);
                movieAdapter.notifyDataSetChanged();
                setLoadingVisible(false);
            }
        }
    }
    /**
     * Toggles the inline progress view that onPreExecute shows for every request, apart from the
     * blocking dialog used on the first load.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This Activity is kept for building the adapter in onResume().
        this.activity=activity;
    }

}
