package io.melrevan.virtualapp.utils;

import java.util.Locale;

/**
 * Sizes and progress as the download views show them.
 */
public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count in the largest unit under which it stays at least 1, e.g. 1536 gives "1.5KB"
     * (short) or "1.50KB".
     *
     * @param shortFormat one decimal instead of two
     */
    public static String formatSize(long bytes, boolean shortFormat) {
        if (bytes < 1024) {
            return Math.max(bytes, 0) + UNITS[0];
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, shortFormat ? "%.1f%s" : "%.2f%s", value, UNITS[unit]);
    }

    /**
     * How much of total is done, in whole percent, e.g. 30 of 120 gives "25%". An unknown total
     * (0 or less) gives "0%".
     */
    public static String formatProgress(long done, long total) {
        if (total <= 0) {
            return "0%";
        }
        long percent = Math.min(100, Math.max(0, done * 100 / total));
        return percent + "%";
    }
}
