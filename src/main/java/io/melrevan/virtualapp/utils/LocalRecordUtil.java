package io.melrevan.virtualapp.utils;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Records kept on the device: each key holds a comma-separated list of values, each once.
 */
public class LocalRecordUtil {

    public static void addRecord(String key, String value) {
        String records = PreferenceHelper.getInstance().getString(key);
        if (TextUtils.isEmpty(records)) {
            PreferenceHelper.getInstance().putString(key, value);
        } else if (!Arrays.asList(records.split(",")).contains(value)) {
            PreferenceHelper.getInstance().putString(key, records + "," + value);
        }
    }

    /** Whether the key's list holds the value. */
    public static boolean hasRecord(String key, String value) {
        String records = PreferenceHelper.getInstance().getString(key);
        return !TextUtils.isEmpty(records) && Arrays.asList(records.split(",")).contains(value);
    }
}
