/*
 * Stand-in for the cloud-game streaming engine's log (not rebuilt): to the device log while debug
 * is on.
 */
package com.zjrx.common.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "JyEngine";
    private static boolean debug;

    public static void isDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
