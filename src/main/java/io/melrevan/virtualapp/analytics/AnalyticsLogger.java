package io.melrevan.virtualapp.analytics;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.utils.Analytics;
import top.niunaijun.blackbox.utils.Slog;

/**
 * Analytics events about game downloads, sent through the app's analytics (utils.Analytics) and
 * written to the device log. report.AnalyticsLogger sends its events through here.
 */
public class AnalyticsLogger {
    private static final String TAG = "AnalyticsLogger";

    /** A game's download restarted after its file turned out damaged. */
    public static void reportRetry(int gameId, String url) {
        report("sw_download_retry", gameId, url);
    }

    /** Sends one download event about a game and the URL it was fetched from. */
    public static void report(String event, int gameId, String url) {
        Slog.i(TAG, event + " game " + gameId + ": " + url);
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("url", url);
        Analytics.onEvent(event, params);
    }
}
