package com.talteno.movieonlinefree;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.adapter.MovieAdapter;
import app.core.data.FavoritesDb;
import app.core.model.Movie;
import app.home.RelatedMoviesFragment;

import com.rentetra.eptv.ExpandableTextView;

import java.util.ArrayList;

/**
 * The movie's detail screen, opened by a tap on a movie in any list.
 */
public class movubra extends AppCompatActivity {

    public static final String EXTRA_MOVIE = "movie";
    public static final String EXTRA_FLAG = "flag";
    /**
     * The list the tapped movie came from. movuarea shows it when started with which "09090909".
     */
    public static ArrayList<Movie> relatedMovies;

    Movie movie;
    FavoritesDb favoritesDb;
    Button favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mouvubra);
        movie = (Movie) getIntent().getSerializableExtra(EXTRA_MOVIE);
        // The config's KONTENTHOME flag; null until the config was parsed.
        Boolean flag = (Boolean) getIntent().getSerializableExtra(EXTRA_FLAG);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(movie.getName());
        toolbar.setTitleTextColor(getResources().getColor(R.color.merah));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arr_left);
        }

        MovieAdapter.showPoster(movie, findViewById(R.id.poster));
        ((TextView) findViewById(R.id.name)).setText(movie.getName());
        ((TextView) findViewById(R.id.rating)).setText(movie.getRating());
        TextView year = findViewById(R.id.year);
        year.setText(movie.getYear());
        year.setOnClickListener(v -> openList(movie.getYear(), movie.getYear()));

        ExpandableTextView description = findViewById(R.id.description);
        description.setText(movie.getDescription());
        description.setOnClickListener(v -> description.toggle());

        favoritesDb = new FavoritesDb(this);
        favoriteButton = findViewById(R.id.favorite);
        showFavorite();
        favoriteButton.setOnClickListener(v -> {
            if (favoritesDb.isFavorite(movie.getId())) {
                favoritesDb.removeFavorite(movie.getId());
            } else {
                favoritesDb.addFavorite(movie);
            }
            showFavorite();
        });

        Button play = findViewById(R.id.play);
        play.setVisibility(Boolean.TRUE.equals(flag) ? View.VISIBLE : View.GONE);
        play.setOnClickListener(v -> {
            Intent intent = new Intent(this, movugras.class);
            intent.putExtra("title", movie.getName());
            intent.putStringArrayListExtra("subs", new ArrayList<>());
            intent.putStringArrayListExtra("subs_url", new ArrayList<>());
            ArrayList<String> link = new ArrayList<>();
            link.add(movie.getContent());
            intent.putStringArrayListExtra("link", link);
            ArrayList<String> src = new ArrayList<>();
            src.add(getString(R.string.sv));
            intent.putStringArrayListExtra("src", src);
            startActivity(intent);
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.related, RelatedMoviesFragment.newInstance(relatedMovies, flag)).commit();
        findViewById(R.id.related_more).setOnClickListener(v -> openList("09090909", movie.getName()));
    }

    private void showFavorite() {
        favoriteButton.setText(favoritesDb.isFavorite(movie.getId()) ? R.string.fav_remove : R.string.fav_add);
    }

    private void openList(String which, String title) {
        Intent intent = new Intent(this, movuarea.class);
        intent.putExtra("which", which);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        favoritesDb.close();
        super.onDestroy();
    }
}
