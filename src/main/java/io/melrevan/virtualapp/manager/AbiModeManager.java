package io.melrevan.virtualapp.manager;

import android.content.Context;

/**
 * Keeps in the app's preferences whether the engine of this process runs games as 64-bit ones
 * (the 64-bit helper) or as 32-bit ones.
 */
public class AbiModeManager {
    private static final String PREFS = "abi_mode";
    private static final String KEY_64_BIT = "is_64_bit";

    public static void setMode(Context context, boolean is64Bit) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_64_BIT, is64Bit)
                .apply();
    }
}
