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
}
