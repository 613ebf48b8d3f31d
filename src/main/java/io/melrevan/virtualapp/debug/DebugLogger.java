package io.melrevan.virtualapp.debug;

import android.util.Log;

/**
 * Debug log lines grouped by a numeric channel.
 */
public final class DebugLogger {
    private static final String TAG = "DebugLogger";

    private DebugLogger() {
    }

    public static void d(int channel, String message) {
        Log.d(TAG, channel + ": " + message);
    }
}
