/*
 * Stand-in for EasyFloat (com.lzf.easyfloat, not served): the overlay ("display over other apps")
 * permission that app-wide float windows need.
 */
package com.lzf.easyfloat.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Whether the app may draw over other apps (always before Android 6). */
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
