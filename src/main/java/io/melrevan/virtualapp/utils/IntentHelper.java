package io.melrevan.virtualapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands the user on to other apps.
 */
public class IntentHelper {

    /**
     * Opens QQ on the group whose key is given, to join it. False when there is no key or QQ is
     * not installed (nothing takes the link).
     */
    public static boolean joinQQGroup(Activity activity, String key) {
        if (activity == null || TextUtils.isEmpty(key)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                + Uri.encode(key)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
