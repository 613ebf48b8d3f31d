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
}
