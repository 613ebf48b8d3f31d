/*
 * Stand-in for Umeng's analytics SDK (an analytics service, not rebuilt): events are accepted and
 * go nowhere.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /** How page visits are counted: automatically, or by the app's own calls (LEGACY_MANUAL). */
    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
    }

    /** Called before the app kills its own process, so that the SDK keeps what it has. */
    public static void onKillProcess(Context context) {
    }
}
