package io.melrevan.virtualapp.utils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.AppContext2;

/**
 * The app's analytics events, sent through Umeng.
 */
public class Analytics {

    public static void onEvent(String eventId, Map<String, ?> params) {
        MobclickAgent.onEventObject(AppContext2.getApplication(), eventId, new HashMap<String, Object>(params));
    }

    /** A tap on the home feed (a banner, a game), with what was tapped. */
    public static void reportHomeClick(Map<String, ?> params) {
        onEvent("bz_analysis_home_click", params);
    }

    /** A tap on a game of the discount tab, with its name. */
    public static void reportDiscountClick(Map<String, ?> params) {
        onEvent("bz_analysis_discount_click", params);
    }
}
