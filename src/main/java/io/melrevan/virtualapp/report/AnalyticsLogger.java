package io.melrevan.virtualapp.report;

/**
 * Analytics events about a game's downloaded file; sent through analytics.AnalyticsLogger.
 */
public class AnalyticsLogger {

    /** A downloaded package's MD5 did not match the one the game's detail gives. */
    public static void reportMd5Error(int gameId, String url) {
        io.melrevan.virtualapp.analytics.AnalyticsLogger.report("sw_download_md5_error", gameId, url);
    }
}
