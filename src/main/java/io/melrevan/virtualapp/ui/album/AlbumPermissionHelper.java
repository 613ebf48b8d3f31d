package io.melrevan.virtualapp.ui.album;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Whether the app may use the phone's album: read its pictures (type 1) or also save into it
 * (any other type).
 */
public class AlbumPermissionHelper {

    public static boolean hasPermission(Activity activity, int type) {
        if (activity == null) {
            return false;
        }
        String permission;
        if (type == 1) {
            permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES"
                    : Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            // From Android 10 on an app saves into the album without a permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return true;
            }
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
