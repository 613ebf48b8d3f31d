/*
 * Stand-in for Umeng's common SDK (an analytics service, not rebuilt): the SDK's set-up calls are
 * accepted and nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    /** Called before the user's consent: the SDK only keeps its key and channel, and collects nothing. */
    public static void preInit(Context context, String appKey, String channel) {
    }

    /** Called once the user has agreed to the protocol. */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    /** Whether events of the app's other processes are counted too. */
    public static void setProcessEvent(boolean enable) {
    }
}
