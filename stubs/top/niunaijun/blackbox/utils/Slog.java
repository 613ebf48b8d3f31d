/*
 * Stand-in for the BlackBox virtual-app engine's logger (the engine is not rebuilt): logs to
 * Android's log while OPEN_LOG is set.
 */
package top.niunaijun.blackbox.utils;

import android.util.Log;

public class Slog {
    public static boolean OPEN_LOG;

    public static void i(String tag, String msg) {
        if (OPEN_LOG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (OPEN_LOG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (OPEN_LOG) {
            Log.e(tag, msg);
        }
    }
}
