package io.melrevan.virtualapp.utils;

import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

public class StringUtils {

    /**
     * Keeps, for the game, whether its in-game ads are turned off, in the preferences that the
     * helper and game processes share.
     */
    public static void saveAdState(int gameId, boolean adClosed) {
        MultiProcessSp.getInstance().putBoolean("ad_state_" + gameId, adClosed);
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
