package app.core.adapter;

import android.content.Context;
import android.content.Intent;

import app.core.model.Movie;

import com.talteno.movieonlinefree.movubra;
import com.talteno.movieonlinefree.movudrop;

import java.util.ArrayList;

/**
 * What a tap on a movie does. Every list passes an empty listener, so the default below runs:
 * the interstitial gate is asked, the list becomes the detail screen's related movies, and the
 * detail screen opens with the movie and the list's flag.
 */
public interface MovieClickListener {

    default void onMovieClick(Context context, ArrayList<Movie> movies, int position, Boolean flag) {
        movudrop.loadInterstitialAd(context, true);
        movubra.relatedMovies = movies;
        Intent intent = new Intent(context, movubra.class);
        intent.putExtra(movubra.EXTRA_MOVIE, movies.get(position));
        intent.putExtra(movubra.EXTRA_FLAG, flag);
        context.startActivity(intent);
    }
}
