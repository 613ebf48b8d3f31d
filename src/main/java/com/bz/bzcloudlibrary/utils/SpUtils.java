/*
 * Wraps one private SharedPreferences file named bzcloudgame in static getters and setters, and
 * holds static settings fields that other classes read directly. init must run before any other
 * method, because every getter and setter dereferences preferences. Each setter commits through
 * apply, so later reads see the new value at once while the disk write happens in the background.
 * The putCached methods also copy the saved value into a static field.
 */
package com.bz.bzcloudlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sp相关工具类
 */

public final class SpUtils {

    /**
     * Set only by init; every getter and setter throws NullPointerException while it is still
     * null.
     */
    private static SharedPreferences preferences;

    /**
     * Overwritten by every putCachedBoolean call whatever its key, so it holds the last boolean
     * saved that way; lastIntValue works the same for putCachedInt.
     */
    public static boolean lastBooleanValue;
    public static int lastIntValue;
    public static int screenMode;
    public static int controlMode;
    public static boolean booleanSettingG;
    public static boolean booleanSettingH;
    public static boolean booleanSettingI;

    public static float scaleFactor = 1.0F;
    public static int switchOp;

    public static int idleLimitMinutes;
    public static boolean booleanSettingM;


    public static boolean booleanSettingN;
    /**
     * Written by putCachedVibrate; AllKeyboardView vibrates on key presses only while it is true.
     */
    public static boolean vibrateEnabled;
    /**
     * The running game's state, set by its screen and its settings pages: the QoS overlay's parts,
     * the buttons hidden, whether the game shows a keyboard, the user's VIP, the engine in use.
     */
    public static boolean showVideoInfo;
    public static boolean showNetworkInfo;
    public static boolean hideControls;
    public static boolean keyboardSupported;
    public static boolean isVip;
    public static int engineType;

    //获取保存的值
    public static boolean getBoolean(String key, boolean off) {
        // SharedPreferences throws ClassCastException if the key holds a non-boolean value; each
        // of the other getters does the same for its own type.
        return preferences.getBoolean(key, off);
    }
    //获取保存的值
    public static boolean getFlag(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
    //获取保存的值
    public static int getInt(String key) {
        // A missing key reads as 0, the same as a stored 0; getIntWithDefault lets callers choose
        // a value that marks absence.
        return preferences.getInt(key, 0);
    }

    //获取保存的值
    public static int getIntWithDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }
    //获取保存的值
    public static long getLong(String key) {
        return preferences.getLong(key, 0);
    }
    //获取保存的值
    public static String getString(String key) {
        return preferences.getString(key, "");
    }
    //获取保存的值
    public static boolean getSwitch(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }
    //初始化
    public static void init(Context context) {
        preferences = context.getSharedPreferences("bzcloudgame", context.MODE_PRIVATE);

    }

    //清除指定数据
    public static void removeKeys(String... strings){
        // All removals go into one editor and one apply, so they land together; a key that is not
        // stored is simply skipped.
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : strings) {
            editor.remove(key);
        }
        editor.apply();
    }


    //保存输入的值
    public static void putBoolean(String key, boolean off) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, off);
        editor.apply();
    }

    //保存输入的值
    public static void putCachedBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        // Set after apply and for any key, so it reflects the most recent call rather than one
        // particular setting.
        lastBooleanValue = value;
    }

    //保存输入的值
    public static void putCachedInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
        lastIntValue = value;
    }

    //保存输入的值
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    //缓存振动的设置
    public static void putCachedVibrate(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        vibrateEnabled = value;
    }

    //保存输入的值
    public static void putLong(String key, long values) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, values);
        editor.apply();
    }

    //保存输入的值
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

}
