package com.xmbz.base.utils;

import android.content.res.Resources;

public class DensityUtils {

    /** Density-independent pixels in this screen's pixels, rounded. */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
