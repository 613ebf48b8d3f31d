package com.bz.bzcloudlibrary;

import android.util.Log;

/** The library's log, written while CloudConfig.isTest is on. */
public class CloudLog {
    public static void logInfo(String tag, String msg) {
        if (CloudConfig.isTest) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        if (CloudConfig.isTest) {
            Log.e(tag, msg);
        }
    }
}
