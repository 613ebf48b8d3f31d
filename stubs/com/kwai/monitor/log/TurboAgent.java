/*
 * Stand-in for Kuaishou's Turbo attribution SDK (com.kwai.monitor.log, not served): this build
 * has no attribution. init keeps the settings; the activation event goes to no ad platform.
 */
package com.kwai.monitor.log;

import android.util.Log;

public final class TurboAgent {
    private static TurboConfig config;

    private TurboAgent() {
    }

    public static void init(TurboConfig turboConfig) {
        config = turboConfig;
    }

    /** The app was activated: there is no ad platform to tell. */
    public static void onAppActive() {
        if (config != null && config.isEnableDebug()) {
            Log.d("TurboAgent", "app active, not reported");
        }
    }
}
