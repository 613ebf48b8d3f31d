package io.melrevan.virtualapp.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores taps within half a second of the last one it took.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime = -MIN_INTERVAL_MS;

    public abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL_MS) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }
}
