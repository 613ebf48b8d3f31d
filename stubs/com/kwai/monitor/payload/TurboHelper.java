/*
 * Stand-in for Kuaishou's attribution SDK (not served): the channel its ad platform wrote into the
 * APK. This build has none.
 */
package com.kwai.monitor.payload;

import android.content.Context;

public final class TurboHelper {

    private TurboHelper() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
