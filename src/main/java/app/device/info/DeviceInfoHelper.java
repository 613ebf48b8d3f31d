package app.device.info;

import android.content.Context;

/**
 * A second store of the unique id, apart from the registration cache, so that the id stays known
 * when the cache expires.
 */
public class DeviceInfoHelper {
    private static final String PREFS = "bz_device_info";
    private static final String KEY_BZ_ID = "bz_id";

    public static String getSavedBzId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BZ_ID, "");
    }

    public static void saveBzId(Context context, String bzId) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_BZ_ID, bzId).apply();
    }
}
