package io.melrevan.virtualapp.report;

/**
 * Debug lines about downloads; they go to the device log through log.DebugLogger.
 */
public class DebugLogger {

    public static void reportDownloadError(int gameId, String info) {
        io.melrevan.virtualapp.log.DebugLogger.reportError(gameId, info);
    }
}
