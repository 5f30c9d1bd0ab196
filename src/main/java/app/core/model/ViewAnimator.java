package app.core.model;

import android.view.View;

/**
 * Animations of the sort menu: its rows slide in and out, the add button turns.
 */
public class ViewAnimator {

    /** Hides a row before its first showIn. */
    public static void init(View view) {
        view.setVisibility(View.GONE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
    }

    public static boolean rotateFab(View view, boolean rotate) {
        view.animate().setDuration(200).rotation(rotate ? 135f : 0f);
        return rotate;
    }

    public static void showIn(View view) {
        // Cancelling first runs any pending end of showOut before the row is shown again.
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        view.animate().setDuration(200).translationY(0).alpha(1f);
    }

    public static void showOut(View view) {
        view.animate().setDuration(200).translationY(view.getHeight()).alpha(0f)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }
}
