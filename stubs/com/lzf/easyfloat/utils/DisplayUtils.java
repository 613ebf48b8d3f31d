/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): its screen measures (a Kotlin object,
 * reached from Java through INSTANCE). Only the members the app calls.
 */
package com.lzf.easyfloat.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class DisplayUtils {
    public static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    /** The screen's width in pixels, in the current orientation. */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's height in pixels, in the current orientation. */
    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether the configuration is in landscape. */
    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
