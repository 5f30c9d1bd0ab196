package app.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.model.Movie;

import com.squareup.picasso.Picasso;
import com.talteno.movieonlinefree.R;

import java.util.ArrayList;

/**
 * A poster and a name for each movie. A tap hands the movie to the click listener.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.Holder> {

    private final Context context;
    private ArrayList<Movie> movies;
    private final Boolean flag;
    private MovieClickListener clickListener = new MovieClickListener() {};
    private int limit = Integer.MAX_VALUE;

    public MovieAdapter(Context context, ArrayList<Movie> movies, String type, Boolean flag) {
        this.context = context;
        this.movies = movies;
        this.flag = flag;
    }

    public void setMovies(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    public void setClickListener(MovieClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Caps the number of items shown. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int getItemCount() {
        return movies == null ? 0 : Math.min(limit, movies.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Movie movie = movies.get(position);
        holder.name.setText(movie.getName());
        showPoster(movie, holder.poster);
        holder.itemView.setOnClickListener(v ->
                clickListener.onMovieClick(context, movies, holder.getAdapterPosition(), flag));
    }

    /** Loads the movie's thumbnail into the view, a placeholder until then (or without one). */
    public static void showPoster(Movie movie, ImageView view) {
        String thumbnail = movie.getThumbnail();
        Picasso.get().load(thumbnail == null || thumbnail.isEmpty() ? null : thumbnail)
                .placeholder(R.drawable.poster_placeholder).into(view);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster);
            name = itemView.findViewById(R.id.name);
        }
    }
}
