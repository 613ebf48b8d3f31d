package io.melrevan.virtualapp.log;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import top.niunaijun.blackbox.utils.Slog;

/**
 * Debug lines in the device log, grouped by a numeric channel, and the errors that stop a game's
 * download with their stack traces. The other loggers' debug lines come here. The lines of each
 * channel since the start are also kept, for reports about that channel (get).
 */
public class DebugLogger {
    private static final String TAG = "DebugLogger";
    private static final Map<Integer, StringBuilder> lines = new HashMap<>();

    public static void d(int channel, String message) {
        Slog.d(TAG, channel + ": " + message);
        synchronized (lines) {
            StringBuilder channelLines = lines.get(channel);
            if (channelLines == null) {
                channelLines = new StringBuilder();
                lines.put(channel, channelLines);
            }
            if (!TextUtils.isEmpty(message)) {
                channelLines.append(message).append('\n');
            }
        }
    }

    /** The channel's lines since the start, one a line; "" when it has none. */
    public static String get(int channel) {
        synchronized (lines) {
            StringBuilder channelLines = lines.get(channel);
            return channelLines == null ? "" : channelLines.toString();
        }
    }

    /**
     * @param info what went wrong, e.g. the stack trace of the exception that stopped it
     */
    public static void reportError(int gameId, String info) {
        Slog.e(TAG, "download of game " + gameId + " failed: " + info);
    }
}
