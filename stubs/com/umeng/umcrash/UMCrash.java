/*
 * Stand-in for Umeng's crash-reporting SDK (an analytics service, not rebuilt): a custom crash
 * log goes to the device log instead.
 */
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {

    public static void generateCustomLog(Throwable e, String type) {
        Log.w("UMCrash", type, e);
    }
}
