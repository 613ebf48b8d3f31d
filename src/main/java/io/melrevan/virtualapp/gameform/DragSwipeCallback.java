package io.melrevan.virtualapp.gameform;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The ItemTouchHelper callback of a list whose rows are reordered by dragging them after a long
 * press (when drag is on), handing each step of a drag to a MoveItemCallback. Only rows inside the
 * range set by setRange may be dragged, and only over one another. With swipe on, a row can also
 * be swiped sideways; MoveItemCallback only moves rows, so a swiped row springs back.
 */
public class DragSwipeCallback extends ItemTouchHelper.Callback {
    private final MoveItemCallback moveItemCallback;
    private final boolean dragEnabled;
    private final boolean swipeEnabled;
    /** The rows that may be dragged: from start (inclusive) to end (exclusive). */
    private int start;
    private int end = Integer.MAX_VALUE;

    public DragSwipeCallback(MoveItemCallback moveItemCallback, boolean dragEnabled, boolean swipeEnabled) {
        this.moveItemCallback = moveItemCallback;
        this.dragEnabled = dragEnabled;
        this.swipeEnabled = swipeEnabled;
    }

    /** Limits dragging to the rows from start (inclusive) to end (exclusive). */
    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    private boolean inRange(int position) {
        return position != RecyclerView.NO_POSITION && position >= start && position < end;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!inRange(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragEnabled ? dragFlags : 0, swipeFlags);
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return inRange(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!inRange(from) || !inRange(to) || from == to) {
            return false;
        }
        return moveItemCallback.onItemMove(from, to);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        RecyclerView.Adapter<?> adapter = viewHolder.getBindingAdapter();
        int position = viewHolder.getBindingAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }
}
