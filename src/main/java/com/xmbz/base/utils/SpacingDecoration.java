package com.xmbz.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between a list's items: horizontal between columns, vertical between rows; with
 * includeEdge the outer edges get the same gaps.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;
    private final boolean includeEdge;

    public SpacingDecoration(int horizontal, int vertical, boolean includeEdge) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.includeEdge = includeEdge;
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
            outRect.top = position < spans ? vertical : 0;
            outRect.bottom = vertical;
        } else {
            outRect.left = column * horizontal / spans;
            outRect.right = horizontal - (column + 1) * horizontal / spans;
            outRect.top = position < spans ? 0 : vertical;
        }
    }
}
