/*
 * Stand-in for Umeng's analytics SDK (an analytics service, not rebuilt): events are accepted and
 * go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
    }

    /** Called before the app kills its own process, so that the SDK keeps what it has. */
    public static void onKillProcess(Context context) {
    }
}
