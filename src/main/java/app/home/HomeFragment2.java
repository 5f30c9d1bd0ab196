/*
 * Shows a sortable, paged grid of movies fetched as JSON over HTTP. onCreateView wires the views,
 * builds the first request and starts a LoadMoviesTask. The task downloads on a background thread,
 * parses the reply into Movie objects appended to the shared movies list, and calls showMovies,
 * which builds a new adapter for page 0 or refreshes the current one for later pages. A scroll
 * listener raises page and asks for the next page when the grid's end is reached, with the loading
 * flag keeping requests from overlapping. Picking a sort from the floating-button menu swaps in a
 * new list, sets page back to 0 and requests page 0 with a sort suffix; tasks bound to the old
 * list drop their results.
 */
package app.home;

import static android.content.ContentValues.TAG;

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

public class HomeFragment2 
extends c_2 {

    /**
     * Shared by every task and by the adapter; resetList replaces it with a new list, and
     * LoadMoviesTask compares references with it to spot stale replies.
     */
    ArrayList<Movie> movies;
    RecyclerView recyclerView;
    MovieAdapter adapter;
    GridSpacingDecoration itemDecoration;
    LinearLayoutManager layoutManager;
    ProgressDialog progressDialog;
    LinearLayout progressLayout, loadingLayout;
    LinearLayout emptyLayout;
    /**
     * sortOrder stays "default" until a sort button is tapped; the scroll listener compares it
     * with three resource values, and any other value picks the unsorted request.
     */
    String sortOrder,baseQuery;

    FloatingActionButton fabRate,fabView,fabYear,fabAdd;
    private View backdrop,rateLayout,yearLayout,viewLayout;
    CardView rateCard,viewCard,yearCard;

    /**
     * Set by the scroll listener before a later page is requested and cleared when that page
     * arrives, fails or the list is reset, so one scroll burst starts at most one request.
     */
    boolean loading = false;
    /**
     * 0 means the first page; showMovies and the failure path in LoadMoviesTask branch on it.
     */
    int page = 0;
    /**
     * Tracks whether the three sort options are shown; toggleFabMenu flips it on each call.
     */
    private boolean fabMenuOpen = false;
    Activity activity;

    /**
     * Keeps the activity for onResume, which rebuilds the adapter with it rather than with
     * getActivity().
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mouvuelev, container, false);
        homeFlag = movugreat.contentHome;
        progressDialog = new ProgressDialog(getActivity(), R.style.Dialog_Theme);
        // Kept as a DialogInterface so onDestroyView can dismiss the dialog and drop the
        // reference.
        dialog = progressDialog;
        emptyLayout = view.findViewById(R.id.lyt_not_found);
        recyclerView = view.findViewById(R.id.vertical_courses_list);
        progressLayout = view.findViewById(R.id.progrez);
        loadingLayout = view.findViewById(R.id.progrezz);
        backdrop = view.findViewById(R.id.back_drop);
        fabRate = view.findViewById(R.id.fab_rate);
        fabView = view.findViewById(R.id.fab_view);
        fabYear = view.findViewById(R.id.fab_year);
        fabAdd = view.findViewById(R.id.fab_add);
        rateLayout = view.findViewById(R.id.lyt_rate);
        viewLayout = view.findViewById(R.id.lyt_view);
        yearLayout = view.findViewById(R.id.lyt_year);
        rateCard = view.findViewById(R.id.cr_rate);
        viewCard = view.findViewById(R.id.cr_view);
        yearCard = view.findViewById(R.id.cr_year);

        // Set before any listener can run, because the scroll listener calls equals on it.
        sortOrder = "default";

        if (isAdded() && getActivity() != null ){

            a(R.string.getPackageName);

            itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        }

        // request URL without page number and sort suffix
        baseQuery = QueryEncoder.decode(a(R.string.morenam),"oleholeh")
                +QueryEncoder.decode(a(R.string.javac),"oleholeh")+ ApiConfig.get()
                +QueryEncoder.decode(a(R.string.emu),"oleholeh")+ ApiSettings.get()
                +QueryEncoder.decode(a(R.string.paknam),"oleholeh")+QueryEncoder.decode(a(R.string.getPackageName),"oleholeh")
                +QueryEncoder.decode(a(R.string.cd),"oleholeh") + pageSize;

        // The dialog is shown before the first request, and showMovies hides it.
        showProgress();

        ViewAnimator.init(viewLayout);
        ViewAnimator.init(yearLayout);
        ViewAnimator.init(rateLayout);

        // The add button opens or closes the sort menu and rotates itself.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(view);
            }
        });

        // Tapping the backdrop toggles with fabAdd so the add button, not the backdrop, is rotated
        // back.
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFabMenu(fabAdd);
            }
        });

        // resetList must run before the load call: it sets page to 0, so page 0 is requested even
        // after several pages were scrolled in.
        fabRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        fabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        fabYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                resetList();
                loadByYear();
            }
        });

        // The cards repeat the three sort actions of the buttons above.
        yearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.years);
                resetList();
                loadByYear();
            }
        });

        viewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.viewed);
                resetList();
                loadByViewed();
            }
        });

        rateCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortOrder = a(R.string.rating);
                resetList();
                loadByRating();
            }
        });

        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // Three columns; with pageSize 6 a full page fills two rows.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        // movies is still set when the view is rebuilt while this fragment instance lives on, so
        // the loaded list is shown again without a new request.
        if (movies != null)
            showMovies();
        else {
            movies = new ArrayList<>();
            new LoadMoviesTask().execute(baseQuery);
        }

        // loads the next page once the end of the list is reached
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: six items loaded, all six on screen, first visible position 0, so 6 + 0
                // >= 6 and the next page is requested; with no items the first visible position is
                // RecyclerView.NO_POSITION (-1), so 0 + -1 >= 0 is false.
                int visibleItem = layoutManager.getChildCount();
                int totalItem = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                layoutManager.findLastVisibleItemPosition();
                if (!loading && (visibleItem + firstVisibleItemPosition) >= totalItem) {
                    loading = true;
                    // page is raised before the request; if it fails, onPostExecute lowers it
                    // again so the same page is asked for on the next scroll.
                    page++;

                    // Each branch puts the page number after the first decoded part and appends
                    // the sort key after the srt value; the final branch, for "default", adds no
                    // sort suffix.
                    if(sortOrder.equals(HomeFragment2.this.a(R.string.viewed))){
                        new LoadMoviesTask().execute(QueryEncoder.decode(HomeFragment2.this.a(R.string.morenam),"oleholeh")
                                +page+QueryEncoder.decode(HomeFragment2.this.a(R.string.javac),"oleholeh")+ ApiConfig.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.emu),"oleholeh")+ ApiSettings.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.paknam),"oleholeh")+QueryEncoder.decode(HomeFragment2.this.a(R.string.getPackageName),"oleholeh")
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.cd),"oleholeh") + pageSize+ HomeFragment2.this.a(R.string.srt) +HomeFragment2.this.a(R.string.viewed));
                    }else if (sortOrder.equals(HomeFragment2.this.a(R.string.rating))) {
                        new LoadMoviesTask().execute(QueryEncoder.decode(HomeFragment2.this.a(R.string.morenam),"oleholeh")
                                +page+QueryEncoder.decode(HomeFragment2.this.a(R.string.javac),"oleholeh")+ ApiConfig.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.emu),"oleholeh")+ ApiSettings.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.paknam),"oleholeh")+QueryEncoder.decode(HomeFragment2.this.a(R.string.getPackageName),"oleholeh")
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.cd),"oleholeh") + pageSize+ HomeFragment2.this.a(R.string.srt) +HomeFragment2.this.a(R.string.rating));
                    }else if(sortOrder.equals(HomeFragment2.this.a(R.string.years))){
                        new LoadMoviesTask().execute(QueryEncoder.decode(HomeFragment2.this.a(R.string.morenam),"oleholeh")
                                +page+QueryEncoder.decode(HomeFragment2.this.a(R.string.javac),"oleholeh")+ ApiConfig.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.emu),"oleholeh")+ ApiSettings.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.paknam),"oleholeh")+QueryEncoder.decode(HomeFragment2.this.a(R.string.getPackageName),"oleholeh")
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.cd),"oleholeh") + pageSize + HomeFragment2.this.a(R.string.srt) +HomeFragment2.this.a(R.string.years));
                    }else {
                        new LoadMoviesTask().execute(QueryEncoder.decode(HomeFragment2.this.a(R.string.morenam),"oleholeh")
                                +page+QueryEncoder.decode(HomeFragment2.this.a(R.string.javac),"oleholeh")+ ApiConfig.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.emu),"oleholeh")+ ApiSettings.get()
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.paknam),"oleholeh")+QueryEncoder.decode(HomeFragment2.this.a(R.string.getPackageName),"oleholeh")
                                +QueryEncoder.decode(HomeFragment2.this.a(R.string.cd),"oleholeh") + pageSize);
                    }

                }
            }
        });

        return view;
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadMoviesTask extends AsyncTask<String, Void, String> {
        // The list this request fills; a sort picked meanwhile starts another one.
        private final ArrayList<Movie> list = movies;

        @Override
        protected String doInBackground(String... movieurl) {

            // Stays null when HttpClient.get throws IOException, which onPostExecute handles as an
            // empty reply.
            String response = null;

            try {
                response = HttpClient.get(movieurl[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.w(TAG, "onPreExecute: ");

            // Shows the small progress layout for every request, the first one included; the
            // failure and showMovies paths hide it.
            setProgressVisible(true);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A reply for a list that has since been replaced, or arriving after the fragment left
            // its activity, is dropped without touching page, loading or the views.
            if (list != movies || !isAdded()) {
                return;
            }

            // A failed later page is asked for again on the next scroll; a failed first page
            // shows the empty layout.
            if (response == null || response.length() == 0) {

                Log.w(TAG, "onPostExecute: gagal");
                // A failed later page undoes the page++ from the scroll listener and clears
                // loading, so the next scroll retries the same page number.
                if (page > 0) {
                    page--;
                    loading = false;
                    setProgressVisible(false);
                } else {
                    // A failed first page reaches showMovies with the list unchanged; when it is
                    // empty, that shows the empty layout.
                    showMovies();
                }
            } else {
                JSONObject jsonObject;

                try {
                    jsonObject = new JSONObject(response);
                    JSONArray array;
                    // getJSONArray and getString throw JSONException when a key is missing; the
                    // loop then stops, movies already added are kept, and showMovies still runs.
                    array = jsonObject.getJSONArray("kalbe");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject scObject = array.getJSONObject(i);
                        Movie movie = new Movie();
                        movie.setId(scObject.getString("unid"));
                        movie.setName(scObject.getString("unmee"));
                        movie.setRating(scObject.getString("ratun"));
                        movie.setContent(scObject.getString("contun"));
                        movie.setThumbnail(scObject.getString("unthum"));
                        movie.setDescription(scObject.getString("descun"));
                        movie.setDetail(scObject.getString("detum"));
                        movie.setYear(scObject.getString("yago"));

                        // Adds to movies, which is the same list as this task's list because of
                        // the check at the top.
                        movies.add(movie);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.w(TAG, "onPostExecute: " + movies);
                showMovies();
            }
        }
    }
    
    /**
     * Set from movugreat.contentHome in onCreateView and passed to the adapter built in onResume.
     */
    Boolean homeFlag = false;
    /**
     * Puts the current list on screen: page 0 gets a new adapter with a fall-down animation, later
     * pages refresh the existing adapter after a delay. It does nothing when the list is empty on
     * a later page.
     */
    private void showMovies() {
        // An empty first page shows the empty layout.
        if (!movies.isEmpty() || page == 0) {
            // Dismisses the full-screen dialog shown in onCreateView; later calls skip it because
            // isShowing is then false.
            hideProgress();

            if (page == 0) {
                // Page 0, whether the first load or right after a sort change, always gets a new
                // adapter over the current list.
                adapter = new MovieAdapter(getActivity(), movies,"home",movugreat.contentHome);
                recyclerView.setAdapter(adapter);
                if(adapter.getItemCount()==0){
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    emptyLayout.setVisibility(View.GONE);
                }
                setProgressVisible(false);
                loadingLayout.setVisibility(View.GONE);
                // The layout animation is set before notifyDataSetChanged and started after it, so
                // the new rows animate in.
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down);
                recyclerView.setLayoutAnimation(controller);
                adapter.notifyDataSetChanged();
                recyclerView.scheduleLayoutAnimation();
            } else {
                // A later page clears the scroll guard, so the next page can be requested.
                loading = false;
                // loading is cleared at once but the adapter is updated after 1000 ms; the Handler
                // is created on the thread running onPostExecute, the main thread, so the update
                // runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setMovies(movies);
                        adapter.notifyDataSetChanged();
                        setProgressVisible(false);
                    }
                }, 1000);

            }

            // Set on every call, on whichever adapter the field holds at that moment.
            adapter.setClickListener(new MovieClickListener() {
            });
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The isShowing check keeps a second call from showing the dialog again; setCancelable(true)
     * lets the user close it with the back key.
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
     * Controls only progressLayout; loadingLayout is shown by resetList and hidden by the page-0
     * branch of showMovies.
     */
    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressLayout.setVisibility(View.VISIBLE);
        } else {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list instead of clearing it, so any task still running holds the old list and
     * its result is dropped.
     */
    private void resetList() {
        movies = new ArrayList<>();
        loading = false;
        // toggleFabMenu flips the menu state, so this closes the menu only when it is open at the
        // time a sort is picked.
        toggleFabMenu(fabAdd);
        page = 0;
        // Stays visible until the page-0 branch of showMovies hides it.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike baseQuery, the URL holds the page number, 0 after resetList, plus the sort suffix for
     * rating.
     */
    private void loadByRating() {
        new LoadMoviesTask().execute(QueryEncoder.decode(a(R.string.morenam),"oleholeh")
                    +page+QueryEncoder.decode(a(R.string.javac),"oleholeh")+ ApiConfig.get()
                    +QueryEncoder.decode(a(R.string.emu),"oleholeh")+ ApiSettings.get()
                    +QueryEncoder.decode(a(R.string.paknam),"oleholeh")+QueryEncoder.decode(a(R.string.getPackageName),"oleholeh")
                    +QueryEncoder.decode(a(R.string.cd),"oleholeh") +pageSize+ a(R.string.srt) +a(R.string.rating));
        }

    /**
     * Same URL layout as loadByRating, ending with the viewed sort key.
     */
    private void loadByViewed() {
        new LoadMoviesTask().execute(QueryEncoder.decode(a(R.string.morenam),"oleholeh")
                +page+QueryEncoder.decode(a(R.string.javac),"oleholeh")+ ApiConfig.get()
                +QueryEncoder.decode(a(R.string.emu),"oleholeh")+ ApiSettings.get()
                +QueryEncoder.decode(a(R.string.paknam),"oleholeh")+QueryEncoder.decode(a(R.string.getPackageName),"oleholeh")
                +QueryEncoder.decode(a(R.string.cd),"oleholeh") + pageSize+ a(R.string.srt) +a(R.string.viewed));
    }

    /**
     * Same URL layout as loadByRating, ending with the years sort key.
     */
    private void loadByYear() {
        new LoadMoviesTask().execute(QueryEncoder.decode(a(R.string.morenam),"oleholeh")
                +page+QueryEncoder.decode(a(R.string.javac),"oleholeh")+ ApiConfig.get()
                +QueryEncoder.decode(a(R.string.emu),"oleholeh")+ ApiSettings.get()
                +QueryEncoder.decode(a(R.string.paknam),"oleholeh")+QueryEncoder.decode(a(R.string.getPackageName),"oleholeh")
                +QueryEncoder.decode(a(R.string.cd),"oleholeh") + pageSize+ a(R.string.srt) +a(R.string.years));
    }

    /**
     * Appended to every request URL as the page size; it is set when the object is built, before
     * onCreateView reads it for baseQuery.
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

    private DialogInterface dialog;

    /**
     * Dismisses the dialog if it was never closed and sets the field to null so a repeated call
     * does nothing; onCreateView makes a new dialog next time.
     */
    @Override
    public void onDestroyView() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds the adapter over the current list with the activity saved in onAttach; a delayed
     * page refresh in showMovies then updates this new adapter, since it reads the field when it
     * runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        adapter = new MovieAdapter(activity, movies, "home",homeFlag);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rotates the given view, then shows or hides the three sort layouts and the backdrop
     * together, so a tap on the backdrop can close the menu.
     */
    private void toggleFabMenu (View view)
    {
        boolean isOpen = !fabMenuOpen;
        ViewAnimator.rotateFab(view, isOpen);
        fabMenuOpen = isOpen;
        if (fabMenuOpen)
        {
            ViewAnimator.showIn(rateLayout);
            ViewAnimator.showIn(viewLayout);
            ViewAnimator.showIn(yearLayout);
            backdrop.setVisibility(View.VISIBLE);
        }
        else
        {
            ViewAnimator.showOut(rateLayout);
            ViewAnimator.showOut(viewLayout);
            ViewAnimator.showOut(yearLayout);
            backdrop.setVisibility(View.GONE);
        }
    }
}
