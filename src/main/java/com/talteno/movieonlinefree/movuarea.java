/*
 * Shows a grid of movies for the query or category passed in the intent as "which" and "title".
 * Pages are fetched from a web endpoint and appended as the user scrolls. onCreate builds the
 * request URL, wires the sort buttons and floating menu, then calls loadData. LoadMoviesTask
 * downloads JSON off the main thread, parses each entry into a Movie added to the shared movies
 * list, and hands off to showResults, which either builds the adapter (page 0) or refreshes it
 * after a delay. The fields page, loading and sortOrder are shared by the scroll listener, the
 * sort handlers and the task, so a sort change resets the list and page before fetching.
 */
package com.talteno.movieonlinefree;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MenuItemCompat;

import app.core.adapter.MovieClickListener;
import app.core.adapter.MovieAdapter;
import app.core.model.ViewAnimator;
import app.core.model.Movie;
import app.core.util.GridSpacingDecoration;
import app.core.util.HttpClient;
import app.core.util.QueryEncoder;
import app.core.data.PrefsHelper;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class movuarea extends AppCompatActivity {

    FloatingActionButton rateFab, viewFab, yearFab, addFab;
    private View backDrop, rateLayout, viewLayout, yearLayout;
    String title, sortOrder, searchUrl;
    /**
     * Static, so every instance of this screen reads whatever value the most recently created
     * instance assigned in onCreate, including its scroll listener and tasks.
     */
    public static String which;
    /**
     * Keeps the scroll listener from requesting more than one further page at a time: it is set to
     * true just before page is incremented and cleared again in showResults for pages after the
     * first.
     */
    private boolean loading = false;
    /**
     * Sent as the "&p=" parameter. Page 0 makes showResults build a new adapter, while any higher
     * page only refreshes the existing one.
     */
    private int page = 0;
    /**
     * Appended to every request URL right after the decoded cd piece.
     */
    private int pageSize = 6;
    /**
     * Open or closed state of the floating sort menu, flipped only by toggleFabMenu.
     */
    private boolean fabsExpanded = false;
    LinearLayout fabLayout;
    /**
     * Grows across pages because onPostExecute appends to it; resetList swaps in a new empty list
     * when the sort changes.
     */
    ArrayList<Movie> movies;
    MovieAdapter adapter;
    private LinearLayout bannerLayout, notFoundLayout, progressLayout, bannerLayout2;
    LinearLayoutManager layoutManager;
    public RecyclerView movieList;
    PrefsHelper prefs;

    CardView rateCard, viewCard, yearCard;

    /**
     * Picks the data source: a list already held by movubra, or a download of searchUrl.
     */
    private void loadData() {

        // "09090909" marks a list that movubra has already loaded
        if (Objects.equals(which, "09090909"))
        {
            // Takes the list reference itself rather than downloading. page is still 0 here, so
            // showResults takes its first-page branch.
            movies = movubra.relatedMovies;
            showResults();
        }else{
            // searchUrl was built in onCreate with page 0 and no sort suffix.
            new LoadMoviesTask().execute(searchUrl);
        }
    }

    /**
     * On page 0 it builds a new adapter over the current list, shows or hides the not-found view,
     * and plays the fall-down layout animation. On later pages it only pushes the grown list into
     * the existing adapter. A sort change passes through resetList first, so it also lands in the
     * first branch.
     */
    private void showResults(){
        if (page == 0) {
            adapter = new MovieAdapter(this, movies, "search", movugreat.contentHome);
            movieList.setAdapter(adapter);

            // With an empty first page, the not-found view replaces the grid, for example when the
            // response array has no entries.
            if (adapter.getItemCount() == 0) {
                notFoundLayout.setVisibility(View.VISIBLE);
            } else {
                notFoundLayout.setVisibility(View.GONE);
            }
            setProgressVisible(false);

            // The layout animation is set and scheduled only in the first-page branch, so appended
            // pages appear without it.
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(movuarea.this, R.anim.layout_animation_fall_down);
            movieList.setLayoutAnimation(animation);
            adapter.notifyDataSetChanged();
            movieList.scheduleLayoutAnimation();

            adapter.setClickListener(new MovieClickListener() {

            });

        } else {

            // loading is cleared at once, while the adapter update and the hiding of the progress
            // view wait 1000 ms on a main-thread Handler.
            loading = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hands the adapter the same list object that onPostExecute has been appending
                    // to.
                    adapter.setMovies(movies);
                    adapter.notifyDataSetChanged();
                    setProgressVisible(false);
                }
            }, 1000);
        }
    }

    /**
     * Called by every sort button and card before its fetch. page must be 0 before the fetch
     * method builds its URL, so the request asks for the first page and showResults creates a
     * fresh adapter over the new empty list.
     */
    private void resetList() {
        movies = new ArrayList<Movie>();
        // toggleFabMenu flips the state rather than closing outright. Passing addFab makes the
        // main button's rotation follow the flip.
        toggleFabMenu(addFab);
        page = 0;
    }

    private void showErrorDialog(){

        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setTitle(getString(R.string.prob));
        mDialog.setMessage(getString(R.string.probdet));
        mDialog.setCancelable(false);

        // OK starts this activity again with the same intent and the same extras, which repeats
        // the whole load, and closes the failed one. The dialog cannot be dismissed any other way
        // because it is not cancelable.
        mDialog.setPositiveButton("OK", (dialog, which1) -> {
            dialog.dismiss();
            startActivity(getIntent());
            finish();
        });

        mDialog.create().show();

    }

    /**
     * Builds the same URL as searchUrl, but with the current page (0 after resetList) and with the
     * srt string plus the rating string appended. sortOrder holds that same rating string, which
     * lets the scroll listener rebuild this URL for later pages.
     */
    private void fetchByRating() {
        new LoadMoviesTask().execute(QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                + which
                + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize + getString(R.string.srt) + getString(R.string.rating));
    }

    /**
     * Same URL as fetchByRating, but ending in the viewed string, which matches sortOrder after a
     * viewed click.
     */
    private void fetchByViewed() {
        new LoadMoviesTask().execute(QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                + which
                + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize + getString(R.string.srt) + getString(R.string.viewed));
    }

    /**
     * Same URL as fetchByRating, but ending in the years string.
     */
    private void fetchByYear() {
        new LoadMoviesTask().execute(QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                + which
                + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize + getString(R.string.srt) + getString(R.string.years));
    }

    /**
     * Order matters here. The intent extras must be read before the URL is built and before
     * title.length() is checked, and the grid needs its layout manager before loadData can show
     * results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvutwntyon);

        Intent intent = getIntent();
        // which becomes part of every request URL. title becomes the toolbar title, and its length
        // decides whether the year option is offered.
        which = intent.getStringExtra("which");
        title = intent.getStringExtra("title");
        intent.getStringExtra("image");
        prefs = new PrefsHelper(getBaseContext());
        prefs.getValue("IDS");
        prefs.getValue("BANNER");
        prefs.getValue("ID");
        prefs.getValue("BANNERFB");
        prefs.getValue("STATUS");
        getString(R.string.getPackageName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);

        // The back arrow and title are set only when setSupportActionBar produced an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
            setTitle(title);
        }

        movies = new ArrayList<>();
        movieList = findViewById(R.id.vertical_courses_list);
        notFoundLayout = findViewById(R.id.lyt_not_found);
        SpinKitView spinKit = findViewById(R.id.spin_kit);
        progressLayout = findViewById(R.id.progrez);
        backDrop = findViewById(R.id.back_drop);
        fabLayout = findViewById(R.id.fab);
        rateFab = findViewById(R.id.fab_rate);
        viewFab = findViewById(R.id.fab_view);
        yearFab = findViewById(R.id.fab_year);
        addFab = findViewById(R.id.fab_add);
        rateLayout = findViewById(R.id.lyt_rate);
        viewLayout = findViewById(R.id.lyt_view);
        yearLayout = findViewById(R.id.lyt_year);
        rateCard = findViewById(R.id.cr_rate);
        viewCard = findViewById(R.id.cr_view);
        yearCard = findViewById(R.id.cr_year);
        bannerLayout = findViewById(R.id.bannerss);
        bannerLayout2 = findViewById(R.id.bannerss2);

        // "default" starts the scroll listener in its last branch, which requests the next page
        // with no sort suffix whenever sortOrder equals none of the three sort strings.
        sortOrder = "default";

        // load banner ads
        movudrop.loadBannerAds(this, bannerLayout, bannerLayout2);

        // Built once, with page still 0. Each decoded piece comes from a string resource passed
        // through QueryEncoder.a with the same second argument, joined with which, the page and
        // the values from ApiConfig.a and ApiSettings.a.
        searchUrl = QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                + which
                + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize;

        // The sort menu is wired only for downloaded lists. For the movubra list the whole menu is
        // hidden below, and the scroll listener never fetches.
        if (!Objects.equals(which, "09090909"))
        {
            // the year option is hidden for titles of four characters or fewer
            if (title.length() <= 4)
            {
                yearLayout.setVisibility(View.GONE);
            }
            // Each option layout goes through ViewAnimator.init before toggleFabMenu animates it
            // with showIn and showOut.
            ViewAnimator.init(viewLayout);
            ViewAnimator.init(yearLayout);
            ViewAnimator.init(rateLayout);

            addFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFabMenu(v);
                }
            });

            // The backdrop is visible only while the menu is open. Tapping it closes the menu
            // through the same toggle and passes addFab so the main button rotates back.
            backDrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleFabMenu(addFab);
                }
            });


            // Each sort button and its card below do the same three steps: store the sort string,
            // reset the list and page, then fetch page 0 with that sort.
            rateFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w("movuarea", "clickrate: ");
                    sortOrder = getString(R.string.rating);
                    resetList();
                    fetchByRating();
                }
            });

            viewFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.viewed);
                    resetList();
                    fetchByViewed();
                }
            });

            yearFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.years);
                    resetList();
                    fetchByYear();
                }
            });

            yearCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.years);
                    resetList();
                    fetchByYear();
                }
            });
            viewCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.viewed);
                    resetList();
                    fetchByViewed();
                }
            });
            rateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOrder = getString(R.string.rating);
                    resetList();
                    fetchByRating();
                }
            });

        }
        else
        {
            fabLayout.setVisibility(View.GONE);
        }

        // Column count comes from an integer resource, so it can differ by device configuration.
        int numOfColumns = getResources().getInteger(R.integer.number_col);
        movieList.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, numOfColumns);
        movieList.setLayoutManager(layoutManager);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, R.dimen.offsets);
        movieList.addItemDecoration(itemDecoration);
        Handler handler = new Handler();

        // The spinner covers the first load even when loadData takes the movubra path, which
        // starts no task.
        setProgressVisible(true);

        Log.w("movuarea", "onCreate: " + which);

        // Runs before the scroll listener is attached, so the first page never depends on a scroll
        // event.
        loadData();

        movieList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // A next page is requested when the first visible position plus the visible child
                // count reaches the item count. For example, with 6 items in 2 columns, first
                // position 2 and 4 children visible, 2 + 4 = 6 >= 6, so page becomes 1 and a
                // request follows.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount =  layoutManager.getItemCount();
                int firstPos = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItems = layoutManager.findLastVisibleItemPosition();

                if (!Objects.equals(which, "09090909"))
                {
                    if (!loading &&(visibleItemCount + firstPos) >= totalItemCount){
                        // findFirstVisibleItemPosition returns -1 when nothing is shown. This
                        // check stops an empty grid (0 children, 0 items, -1 + 0 >= 0 fails
                        // anyway) or a transient layout from triggering a fetch.
                        if(firstPos >= 0){
                            loading = true;
                            page++;
                            // The URL is rebuilt with the incremented page, and sortOrder picks
                            // the same suffix that the matching fetch method uses.
                            if(sortOrder.equals(getString(R.string.viewed))) {
                                new LoadMoviesTask().execute(
                                        QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                                                + which
                                                + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                                                + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize + getString(R.string.srt) + getString(R.string.viewed));
                            }else if(sortOrder.equals(getString(R.string.rating))){
                                new LoadMoviesTask().execute(QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                                        + which
                                        + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                                        + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize + getString(R.string.srt) + getString(R.string.rating));
                            }else if(sortOrder.equals(getString(R.string.years))) {
                                new LoadMoviesTask().execute(
                                        QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                                                + which
                                                + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                                                + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize + getString(R.string.srt) + getString(R.string.years));
                            }else {
                                new LoadMoviesTask().execute(
                                        QueryEncoder.a(getString(R.string.getsear), "oleholeh")
                                                + which
                                                + "&p=" + page + QueryEncoder.a(getString(R.string.javac), "oleholeh") + ApiConfig.a() + QueryEncoder.a(getString(R.string.emu), "oleholeh") + ApiSettings.a()
                                                + QueryEncoder.a(getString(R.string.paknam), "oleholeh") + QueryEncoder.a(getString(R.string.getPackageName), "oleholeh") + QueryEncoder.a(getString(R.string.cd), "oleholeh") + pageSize);
                            }
                        }
                    }
                }
            }
        });
    }



    /**
     * An inner class, so each task holds this activity and writes into its movies field. execute()
     * on AsyncTask runs tasks one after another on a single background executor.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // The body text is returned as is. An IOException ends in null, which
                // onPostExecute treats as a failed load.
                String json = HttpClient.get(params[0]);
                return json;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.w("movuarea", "onPreExecute: " + which);
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null or empty body shows the not-found view and the blocking error dialog, and
            // nothing is added.
            if (s != null && s.length() != 0) {
                try {
                    JSONObject mainJsonObject = new JSONObject(s);
                    // Entries sit under "kalbe", and each must carry all eight keys read below.
                    // getString throws JSONException on a missing key, which ends the loop: if the
                    // fourth of six entries lacks "yago", the first three stay in movies and
                    // showResults still runs.
                    JSONArray postJsonArray = mainJsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < postJsonArray.length(); i++) {
                        JSONObject jsonObject = postJsonArray.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(jsonObject.getString("unid"));
                        movie.setName(jsonObject.getString("unmee"));
                        movie.setRating(jsonObject.getString("ratun"));
                        movie.setContent(jsonObject.getString("contun"));
                        movie.setThumbnail(jsonObject.getString("unthum"));
                        movie.setDescription(jsonObject.getString("descun"));
                        movie.setDetail(jsonObject.getString("detum"));
                        movie.setYear(jsonObject.getString("yago"));

                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.w("movuarea", "onPostExecute: " + movies);
                // Runs on the main thread, so showResults can touch views directly.
                showResults();
            } else {
                notFoundLayout.setVisibility(View.VISIBLE);
                Log.w("movuarea", "onPostExecute: gagal");
                showErrorDialog();

            }
        }
    }



    /**
     * Inflates the menu and wires its SearchView, so that submitting a query opens a new instance
     * of this screen for it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manuutamo, menu);
        MenuItem menuItem = menu.findItem(R.id.ibalpunsamo);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus collapses the search item and clears its text, so the next
                // expansion starts empty.
                if (!hasFocus){
                    MenuItemCompat.collapseActionView(menuItem);
                    searchView.setQuery("",false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The query becomes both which and title of the new instance, so it is sent as the
                // search term and shown in the toolbar.
                Intent intent = new Intent(movuarea.this, movuarea.class);
                intent.putExtra("which", s);
                intent.putExtra("title", s);
                startActivity(intent);
                searchView.clearFocus();
                // Returning false leaves SearchView free to run its own submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's back arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Flips fabsExpanded, then rotates the given button and shows or hides the option layouts and
     * the backdrop to match. The year layout is animated only when the title is longer than 4
     * characters, matching its removal in onCreate; a 4-letter title never shows it.
     */
    private void toggleFabMenu(View fabView){
        fabsExpanded = !fabsExpanded;
        ViewAnimator.rotateFab(fabView, fabsExpanded);
        if (fabsExpanded){

            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            if (title.length() > 4)
            {
                ViewAnimator.showIn(yearLayout);
            }
            backDrop.setVisibility(View.VISIBLE);
        } else {

            ViewAnimator.showOut(rateLayout);
            ViewAnimator.showOut(viewLayout);
            if (title.length() > 4)
            {
                ViewAnimator.showOut(yearLayout);
            }
            backDrop.setVisibility(View.GONE);
        }
    }

    /**
     * Set to true by onCreate and onPreExecute, and set back to false by showResults once a page
     * is displayed.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    }
