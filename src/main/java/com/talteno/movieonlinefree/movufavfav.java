/*
 * Lists the movies saved in FavoritesDb as a grid, or an empty-state layout when there are none.
 * onCreate sets up the toolbar, reads the favorites, and configures the grid's column count and
 * spacing. It then calls loadList, which builds the adapter and plays a fall-down animation. Back
 * and the toolbar arrow both return to movudrop instead of finishing normally.
 */
package com.talteno.movieonlinefree;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.MovieAdapter;
import app.core.adapter.MovieClickListener;
import app.core.data.FavoritesDb;
import app.core.model.Movie;
import app.core.util.GridSpacingDecoration;

import java.util.ArrayList;

public class movufavfav extends AppCompatActivity {

    public RecyclerView recyclerView;
    ArrayList<Movie> items;
    MovieAdapter adapter;
    FavoritesDb dbHelper;
    private LinearLayout emptyLayout;

    private void loadList() {
        // contentHome is the static flag that movugreat's config parsing fills in, so its value
        // depends on that screen having run in this process.
        adapter = new MovieAdapter(this, items, "home", movugreat.contentHome);
        recyclerView.setAdapter(adapter);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
        // The check uses the adapter's count, so it reflects the favorites list. With zero
        // favorites the grid stays blank and the not-found layout is shown.
        if (adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // The anonymous listener overrides no methods.
        adapter.setClickListener(new MovieClickListener() {});
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP reuses a movudrop already in the task and removes the
        // activities above it, this one included, instead of stacking a new copy.
        Intent toDrop = new Intent(this, movudrop.class);
        toDrop.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(toDrop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvufav);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.ijalz));
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
        }

        items = new ArrayList<>();
        dbHelper = new FavoritesDb(this);
        // The empty list built just above is replaced by whatever getFavorites returns.
        items = dbHelper.getFavorites();

        emptyLayout = findViewById(R.id.lyt_not_found);

        recyclerView = findViewById(R.id.vertical_courses_list);

        // The column count comes from a resource, so it can differ per device configuration.
        int spanCount = getResources().getInteger(R.integer.number_col);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        GridSpacingDecoration decoration = new GridSpacingDecoration(this, R.dimen.offsets);
        recyclerView.addItemDecoration(decoration);

        loadList();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            // The up arrow takes the same route as the back button.
            onBackPressed();
            return true;
        }
    }

}
