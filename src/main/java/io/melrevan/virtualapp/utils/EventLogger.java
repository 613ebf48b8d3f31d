package io.melrevan.virtualapp.utils;

import android.util.Log;

/**
 * A line in the device log for each step a user takes.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";

    public static void log(String event) {
        Log.i(TAG, event);
    }
}
