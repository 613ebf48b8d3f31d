package io.melrevan.virtualapp.utils;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * The games whose "associated game" prompt is no longer to be shown, by game id, kept in the
 * preferences.
 */
public class AssocGameCache {
    private static final String KEY = "assoc_prompted_game_ids";

    public static boolean contains(String gameId) {
        String saved = PreferenceHelper.getInstance().getString(KEY);
        return !TextUtils.isEmpty(saved) && Arrays.asList(saved.split(",")).contains(gameId);
    }
}
