package io.melrevan.virtualapp.log;

import top.niunaijun.blackbox.utils.Slog;

/**
 * Debug lines in the device log, grouped by a numeric channel, and the errors that stop a game's
 * download with their stack traces. The other loggers' debug lines come here.
 */
public class DebugLogger {
    private static final String TAG = "DebugLogger";

    public static void d(int channel, String message) {
        Slog.d(TAG, channel + ": " + message);
    }

    /**
     * @param info what went wrong, e.g. the stack trace of the exception that stopped it
     */
    public static void reportError(int gameId, String info) {
        Slog.e(TAG, "download of game " + gameId + " failed: " + info);
    }
}
