/*
 * Shows a given list of movies as one horizontal, animated row. newInstance stores the list and a
 * flag in fields, and onCreateView hands both to a MovieAdapter in "related" mode with a limit of
 * 15.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.adapter.MovieAdapter;
import app.core.adapter.MovieClickListener;
import app.core.model.Movie;
import app.core.util.GridSpacingDecoration;

import com.talteno.movieonlinefree.R;

import java.util.ArrayList;

public class RelatedMoviesFragment extends Fragment {

    // Adapter
    MovieAdapter adapter;

    public RecyclerView recyclerView;
    ArrayList<Movie> items = null;
    public Boolean listFlag = false;

    /**
     * Each instance keeps its own list and flag, so a later call does not change the views of
     * fragments already created.
     */
    public static RelatedMoviesFragment newInstance(ArrayList<Movie> input, Boolean input2) {
        RelatedMoviesFragment fragment = new RelatedMoviesFragment();
        fragment.items = input;
        fragment.listFlag = input2;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mouvutwntytri, container, false);

        recyclerView = root.findViewById(R.id.recycleView);
        // Nested scrolling is off, so this horizontal row does not take part in a parent's nested
        // scroll.
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(getActivity(), R.dimen.offsets);
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter is built from the list and flag set by newInstance. setLimit is called
        // before the adapter is attached to the view.
        adapter = new MovieAdapter(getActivity(), items, "related", listFlag);
        adapter.setLimit(15);
        recyclerView.setAdapter(adapter);

        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getActivity(),
                        R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        // The layout animation is set and scheduled right after the adapter is attached, so the
        // row animates in when it first appears.
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();

        adapter.setClickListener(new MovieClickListener() {

        });

        return root;
    }
}
