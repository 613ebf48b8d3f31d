package com.pelreno.sw.g;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * The whole screen's size in pixels, system bars included, as the pads are laid over it.
 */
public final class ScreenMetrics {

    private ScreenMetrics() {
    }

    public static int getScreenWidth(Context context) {
        return screenSize(context).x;
    }

    public static int getScreenHeight(Context context) {
        return screenSize(context).y;
    }

    private static Point screenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return size;
    }
}
