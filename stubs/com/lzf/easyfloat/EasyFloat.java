/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): the float window's static controls, on
 * the windows that core.FloatingWindowManager keeps. Only the members the app calls.
 */
package com.lzf.easyfloat;

import android.view.View;

import com.lzf.easyfloat.core.FloatingWindowHelper;
import com.lzf.easyfloat.core.FloatingWindowManager;

public class EasyFloat {

    /** The view of the float window (the default one), or null when there is none. */
    public static View getFloatView() {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(null);
        return helper == null ? null : helper.getLayoutView();
    }

    /** Whether the float window (the default one) exists and is showing. */
    public static boolean isShow() {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(null);
        return helper != null && helper.isShow();
    }

    /** Puts the float window back against the nearer side of the screen. */
    public static void updateFloat() {
        updateFloat(null, -1, -1);
    }

    /**
     * Moves the float window of the tag (null: the default one) to x, y; with both -1 it goes back
     * against the nearer side of the screen.
     */
    public static void updateFloat(String tag, int x, int y) {
        FloatingWindowHelper helper = FloatingWindowManager.getHelper(tag);
        if (helper != null) {
            helper.updateFloat(x, y, -1, -1);
        }
    }
}
