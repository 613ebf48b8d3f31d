package com.xmbz.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

/**
 * Opens the app's screens by class.
 */
public class ActivityLauncher {

    public static void start(Context context, Class<? extends Activity> screen) {
        startWithBundle(context, screen, null);
    }

    public static void startWithBundle(Context context, Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The same as startWithBundle. */
    public static void startActivity(Context context, Class<? extends Activity> screen, Bundle extras) {
        startWithBundle(context, screen, extras);
    }

    /**
     * Opens the screen with each parameter as an extra of its own type (an Integer is read back with
     * getIntExtra, a String with getStringExtra, and so on).
     */
    public static void startActivityWithParams(Context context, Class<? extends Activity> screen, Map<String, ?> params) {
        Bundle extras = new Bundle();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                putExtra(extras, entry.getKey(), entry.getValue());
            }
        }
        startWithBundle(context, screen, extras);
    }

    /** Opens the screen for a result, which comes back to the activity's onActivityResult. */
    public static void startForResult(Activity activity, Class<? extends Activity> screen, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the screen for a result, with each parameter as an extra as startActivityWithParams puts it. */
    public static void startActivityWithParamsForResult(Activity activity, Class<? extends Activity> screen, Map<String, ?> params, int requestCode) {
        Bundle extras = new Bundle();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                putExtra(extras, entry.getKey(), entry.getValue());
            }
        }
        startForResult(activity, screen, extras, requestCode);
    }

    private static void putExtra(Bundle extras, String key, Object value) {
        if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Parcelable) {
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        } else if (value != null) {
            extras.putString(key, String.valueOf(value));
        }
    }
}
