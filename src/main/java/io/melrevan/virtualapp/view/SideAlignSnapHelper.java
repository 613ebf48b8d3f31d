/*
 * Decides where a horizontal list comes to rest after a fling or drag. findSnapView picks the item
 * to line up, and calculateDistanceToFinalSnap turns that item into how far to scroll. Both use
 * one cached horizontal OrientationHelper, which is made again when the layout manager changes.
 * Vertical lists, and any layout manager other than a LinearLayoutManager, snap as
 * LinearSnapHelper does.
 */
package io.melrevan.virtualapp.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that an item's start edge lies on the list's start edge (the item
 * more than half in view, else the next one); at the end of the list the last item's end edge
 * lies on the list's end instead. Other lists snap as LinearSnapHelper does.
 */
public class SideAlignSnapHelper extends LinearSnapHelper {
    private OrientationHelper horizontalHelper;

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (!layoutManager.canScrollHorizontally()) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        int[] out = new int[2];
        int position = layoutManager.getPosition(targetView);
        // The last item is lined up by its end edge only when it is not also the first one, so a
        // list of one item still lines up by its start.
        if (position > 0 && position == layoutManager.getItemCount() - 1) {
            // Example: an item ending at 1100 in a list whose end after padding is 1080 gives 20,
            // so the list scrolls 20 more pixels forward.
            out[0] = helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        } else {
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || !layoutManager.canScrollHorizontally()) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int first = manager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return null;
        }
        // When item 0 is fully in view, the list is at its start and snaps to that item rather
        // than scrolling past it.
        if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
            return manager.findViewByPosition(0);
        }
        int last = manager.getItemCount() - 1;
        // When the last item is fully in view, it is returned so that the end-edge rule above
        // keeps the list flush with its end.
        if (manager.findLastCompletelyVisibleItemPosition() == last) {
            return manager.findViewByPosition(last);
        }
        View firstView = manager.findViewByPosition(first);
        if (firstView == null) {
            return null;
        }
        OrientationHelper helper = getHorizontalHelper(layoutManager);
        // This is how many pixels of the first visible item are left past the start padding.
        // Example: with 100 of its 300 showing, 200 < 300, so the next item is chosen.
        int visible = helper.getDecoratedEnd(firstView) - helper.getStartAfterPadding();
        // When the first visible item is also the last, there is no next item, so it is kept
        // however little of it shows.
        if (visible * 2 >= helper.getDecoratedMeasurement(firstView) || first == last) {
            return firstView;
        }
        return manager.findViewByPosition(first + 1);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
