package io.melrevan.virtualapp.gameform;

import java.lang.ref.WeakReference;

/**
 * Hands the moves that DragSwipeCallback sees on the list of a GameFormGameListActivity to that
 * screen. The screen is held weakly, so the touch helper does not keep a closed screen alive.
 */
public class MoveItemCallback {
    private final WeakReference<GameFormGameListActivity> activityRef;

    public MoveItemCallback(GameFormGameListActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /** Moves the game at fromPosition to toPosition; false when the screen is gone. */
    public boolean onItemMove(int fromPosition, int toPosition) {
        GameFormGameListActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        GameFormGameListActivity.moveGameAt(activity, fromPosition, toPosition);
        return true;
    }
}
