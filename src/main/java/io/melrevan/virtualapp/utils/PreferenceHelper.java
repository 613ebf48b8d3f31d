package io.melrevan.virtualapp.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import io.melrevan.virtualapp.AppContext2;

/**
 * The app's preferences: the store that the application opens into AppContext2.preferences.
 */
public class PreferenceHelper {
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();

    private PreferenceHelper() {
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext2.getPreferences();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void remove(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** The stored int, or 0 when none is stored. */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The stored long, or 0 when none is stored. */
    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /** The object stored under the key as JSON, read as the type; null when none is stored. */
    public <T> T getObject(String key, Type type) {
        String json = getString(key);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, type);
    }

    /** Stores the object as JSON, written as the type. */
    public void putObject(String key, Object value, Type type) {
        putString(key, new Gson().toJson(value, type));
    }
}
