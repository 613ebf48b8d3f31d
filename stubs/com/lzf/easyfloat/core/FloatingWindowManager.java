/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): the float windows that exist, by tag.
 */
package com.lzf.easyfloat.core;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FloatingWindowManager {
    static final String DEFAULT_TAG = "default";
    private static final Map<String, FloatingWindowHelper> windowMap = new ConcurrentHashMap<>();

    /**
     * Adds the view as a float window of the window type to context's window manager at x, y,
     * under the tag (null: default).
     */
    public static FloatingWindowHelper create(Context context, String tag, View layoutView, int type, int x, int y) {
        FloatingWindowHelper helper = new FloatingWindowHelper(context, layoutView, type, x, y);
        windowMap.put(tag == null ? DEFAULT_TAG : tag, helper);
        return helper;
    }

    /** The float window of the tag (null: the default one), or null when there is none. */
    public static FloatingWindowHelper getHelper(String tag) {
        return windowMap.get(tag == null ? DEFAULT_TAG : tag);
    }

    /** Removes the float window of the tag (null: the default one), if there is one. */
    public static void dismiss(String tag) {
        FloatingWindowHelper helper = windowMap.remove(tag == null ? DEFAULT_TAG : tag);
        if (helper != null) {
            helper.dismiss();
        }
    }
}
