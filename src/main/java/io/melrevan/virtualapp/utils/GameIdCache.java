package io.melrevan.virtualapp.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The game ids whose first download or start has been reported, kept in the preferences so that
 * each game is reported once per install of the app.
 */
public class GameIdCache {
    private static final String KEY = "reported_game_ids";

    public static synchronized boolean contains(String gameId) {
        return ids().contains(gameId);
    }

    public static synchronized void add(String gameId) {
        Set<String> ids = ids();
        if (ids.add(gameId)) {
            PreferenceHelper.getInstance().putString(KEY, TextUtils.join(",", ids));
        }
    }

    private static Set<String> ids() {
        String saved = PreferenceHelper.getInstance().getString(KEY);
        Set<String> ids = new LinkedHashSet<>();
        if (!TextUtils.isEmpty(saved)) {
            ids.addAll(Arrays.asList(saved.split(",")));
        }
        return ids;
    }
}
