/*
 * One instance wraps the store named multi_process_sp. prefs() fetches the store anew from the
 * application on each call, and each write commits before returning. This way the value is on disk
 * by the time another process reopens the store.
 */
package io.melrevan.virtualapp.utils.multiProcessSp;

import android.content.Context;
import android.content.SharedPreferences;

import io.melrevan.virtualapp.AppContext2;

/**
 * Settings shared with the app's other processes (the games and their plugin): every call reopens
 * the store in multi-process mode, so a value another process wrote is seen.
 */
public class MultiProcessSp {
    private static final String NAME = "multi_process_sp";
    private static final MultiProcessSp INSTANCE = new MultiProcessSp();

    private MultiProcessSp() {
    }

    public static MultiProcessSp getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    private SharedPreferences prefs() {
        // MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
        // changed it. The mode is deprecated, hence the suppression.
        return AppContext2.getApplication().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putString(String key, String value) {
        // commit blocks the calling thread until the file is written.
        prefs().edit().putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
