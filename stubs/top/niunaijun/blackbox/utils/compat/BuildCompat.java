/*
 * Stand-in for the BlackBox virtual-app engine's version checks (the engine is not rebuilt).
 */
package top.niunaijun.blackbox.utils.compat;

import android.os.Build;

public class BuildCompat {

    public static boolean isN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isV() {
        return Build.VERSION.SDK_INT >= 35;
    }
}
