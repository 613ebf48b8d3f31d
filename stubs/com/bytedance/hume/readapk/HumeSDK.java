/*
 * Stand-in for ByteDance's attribution SDK (not served): the channel its ad platform wrote into
 * the APK. This build has none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        return "";
    }
}
