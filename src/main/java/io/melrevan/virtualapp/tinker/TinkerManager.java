package io.melrevan.virtualapp.tinker;

import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * Tinker 热更新的安装入口。The patch framework stands in without patches: installing only marks
 * Tinker as installed for the application, once; no patch is ever loaded or retried.
 */
public class TinkerManager {
    private static final String TAG = "TinkerManager";

    private static ApplicationLike applicationLike;
    private static boolean upgradeRetryEnable;
    private static boolean installed;

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /** Whether a patch whose upgrade failed is tried again at the next start. */
    public static void setUpgradeRetryEnable(boolean enable) {
        upgradeRetryEnable = enable;
    }

    public static void installTinker(ApplicationLike appLike) {
        if (installed) {
            Log.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        applicationLike = appLike;
        installed = true;
        Log.i(TAG, "tinker installed, retry upgrade: " + upgradeRetryEnable);
    }
}
