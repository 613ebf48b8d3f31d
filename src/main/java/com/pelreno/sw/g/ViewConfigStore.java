package com.pelreno.sw.g;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each pad layout's JSON under the name it was saved with.
 */
public final class ViewConfigStore {
    private static final String PREFS_NAME = "lemuroid_view_config";

    private ViewConfigStore() {
    }

    public static void saveConfig(Context context, String name, String json) {
        prefs(context).edit().putString(name, json).apply();
    }

    /** The JSON saved under name, or null when none was. */
    public static String getConfig(Context context, String name) {
        return prefs(context).getString(name, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
