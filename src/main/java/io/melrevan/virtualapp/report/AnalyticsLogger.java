package io.melrevan.virtualapp.report;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.log.DebugLogger;

/**
 * Analytics events about a game's downloaded file; sent through analytics.AnalyticsLogger. Also
 * the reports about a debug channel, which carry the channel's debug lines; these go out once the
 * main screen has started the logger (init), after the user agreed to the protocol.
 */
public class AnalyticsLogger {
    private static Context context;

    /** Starts the channel reports: they go out through the application's analytics from now on. */
    public static void init(Context context) {
        AnalyticsLogger.context = context.getApplicationContext();
    }

    /** A downloaded package's MD5 did not match the one the game's detail gives. */
    public static void reportMd5Error(int gameId, String url) {
        io.melrevan.virtualapp.analytics.AnalyticsLogger.report("sw_download_md5_error", gameId, url);
    }

    /**
     * Reports what a debug channel recorded (DebugLogger.d), with the detail given; dropped before
     * init.
     */
    public static void report(int channel, String info) {
        if (context == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("info", info);
        params.put("log", DebugLogger.get(channel));
        MobclickAgent.onEventObject(context, "sw_debug_report", params);
    }
}
