package io.melrevan.virtualapp.download.strategy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.blankj.utilcode.util.ActivityUtils;
import com.zhy.http.okhttp.utils.Platform;

import io.melrevan.virtualapp.utils.DialogHelper;

/**
 * Asks the user for access to the OBB folders (Android/obb), where a game's data must go: from
 * Android 11 on (and on HarmonyOS) this app may write other apps' OBB folders only once it is
 * allowed to install unknown apps, which the system settings grant.
 */
public class ObbPermissionHelper {

    /**
     * Explains on the top screen why the game needs the permission and, if the user agrees, opens
     * the setting for this app. The download is started again by the user afterwards.
     */
    public void requestAccess(String gameName) {
        Platform.get().execute(() -> {
            Activity activity = ActivityUtils.getTopActivity();
            if (activity == null || !ActivityUtils.isActivityAlive(activity)) {
                return;
            }
            String msg = "《" + gameName + "》的数据包需要写入OBB目录，请授权“允许安装未知应用”权限后重新加载。";
            DialogHelper.showAlertDialog(activity, msg, "去开启", v -> {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            });
        });
    }
}
