package com.xmbz.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between a list's items: horizontal between columns, vertical between rows; with
 * includeEdge the left and right edges get the same gaps, with includeTop the space above the
 * first row, with includeBottom the space below the last row (the three-argument form takes all
 * three from includeEdge).
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;
    private final boolean includeTop;
    private final boolean includeBottom;

    public SpacingDecoration(int horizontal, int vertical, boolean includeEdge) {
        this(horizontal, vertical, includeEdge, includeEdge, includeEdge);
    }

    public SpacingDecoration(int horizontal, int vertical, boolean includeEdge, boolean includeTop, boolean includeBottom) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        int column = position % spans;
        if (includeEdge) {
            outRect.left = horizontal - column * horizontal / spans;
            outRect.right = (column + 1) * horizontal / spans;
        } else {
            outRect.left = column * horizontal / spans;
            outRect.right = horizontal - (column + 1) * horizontal / spans;
        }
        boolean firstRow = position < spans;
        if (includeTop && includeBottom) {
            outRect.top = firstRow ? vertical : 0;
            outRect.bottom = vertical;
        } else {
            int count = state.getItemCount();
            boolean lastRow = position >= count - ((count - 1) % spans + 1);
            outRect.top = firstRow && !includeTop ? 0 : vertical;
            outRect.bottom = lastRow && includeBottom ? vertical : 0;
        }
    }
}
