/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): the float windows that exist, by tag.
 */
package com.lzf.easyfloat.core;

import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FloatingWindowManager {
    static final String DEFAULT_TAG = "default";
    private static final Map<String, FloatingWindowHelper> windowMap = new ConcurrentHashMap<>();

    /** Adds the view as a float window over the activity at x, y, under the tag (null: default). */
    public static FloatingWindowHelper create(Activity activity, String tag, View layoutView, int x, int y) {
        FloatingWindowHelper helper = new FloatingWindowHelper(activity, layoutView, x, y);
        windowMap.put(tag == null ? DEFAULT_TAG : tag, helper);
        return helper;
    }

    /** The float window of the tag (null: the default one), or null when there is none. */
    public static FloatingWindowHelper getHelper(String tag) {
        return windowMap.get(tag == null ? DEFAULT_TAG : tag);
    }
}
