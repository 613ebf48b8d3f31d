package com.calromex.record.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calromex.record.model.VideoSize;

/**
 * Recording sizes and bitrates for the three qualities.
 */
public class VideoQualityUtil {

    public enum Quality {
        SD(480, 1_500_000), HD(720, 3_000_000), FHD(1080, 6_000_000);

        final int shortSide;
        final int bitrate;

        Quality(int shortSide, int bitrate) {
            this.shortSide = shortSide;
            this.bitrate = bitrate;
        }
    }

    /**
     * The screen's shape, with its short side at the quality's (never above the screen's own),
     * both sides rounded down to multiples of 16 as video encoders want.
     */
    public static VideoSize getVideoSize(Context context, Quality quality, boolean isPortrait) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(quality.shortSide, screenShort);
        int longSide = (int) ((long) screenLong * shortSide / screenShort);
        shortSide -= shortSide % 16;
        longSide -= longSide % 16;
        return isPortrait ? new VideoSize(shortSide, longSide) : new VideoSize(longSide, shortSide);
    }

    public static int getVideoBitrate(Quality quality) {
        return quality.bitrate;
    }
}
