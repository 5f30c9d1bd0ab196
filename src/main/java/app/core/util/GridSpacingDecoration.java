package app.core.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces every item by the given dimension on each side.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public GridSpacingDecoration(Context context, int dimenId) {
        offset = context.getResources().getDimensionPixelSize(dimenId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
