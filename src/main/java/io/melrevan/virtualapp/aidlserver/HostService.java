package io.melrevan.virtualapp.aidlserver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calromex.virtual.aidl.IHostService;

import java.io.File;
import java.io.IOException;

import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.Slog;

/**
 * The host's side of the service the 64-bit helper talks to (HostServiceClient is the helper's):
 * ArchInfoManager hands it to the helper with each game. It keeps the helper's event binder and
 * answers an install request with the event that lets the helper go on: LAUNCH when the game is
 * installed in the engine already, CLONE for a local app to clone, else INSTALL once the game's
 * APK is in the engine's base-APK folder.
 */
public class HostService extends IHostService.Stub {
    private static final String TAG = "HostService";
    private static final HostService INSTANCE = new HostService();

    private IBinder pluginBinder;

    public static HostService getInstance() {
        return INSTANCE;
    }

    @Override
    public void send(Bundle data) {
        String type = data.getString("type", "");
        String packageName = data.getString("package_name");
        Slog.i(TAG, "helper message " + type + " " + packageName);
        if ("binding_plugin_binder".equals(type)) {
            pluginBinder = data.getBinder("plugin_binder");
        } else if ("request_install".equals(type)) {
            if (BlackBoxCore.get().getInstalledAppInfo(packageName, 0) != null) {
                sendEvent("LAUNCH", packageName);
            } else if ("local_clone".equals(data.getString("install_type"))) {
                sendEvent("CLONE", packageName);
            } else if (placeApk(packageName)) {
                sendEvent("INSTALL", packageName);
            }
        }
    }

    /** The game's APK in the base-APK folder: downloaded there, or copied from the local download. */
    private boolean placeApk(String packageName) {
        File baseApk = BEnvironment.getBaseApkDir(packageName);
        if (baseApk.isFile()) {
            return true;
        }
        File localApk = new File(FileBlockDownloadTask.getLocalApkPath(packageName));
        if (!localApk.isFile()) {
            Slog.e(TAG, "no APK of " + packageName);
            return false;
        }
        try {
            FileUtils.copyFile(localApk, baseApk);
            return true;
        } catch (IOException e) {
            Slog.e(TAG, "copy failed: " + e);
            baseApk.delete();
            return false;
        }
    }

    private void sendEvent(String action, String packageName) {
        if (pluginBinder == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(PluginBinder.DESCRIPTOR);
            data.writeString(action);
            data.writeString(packageName);
            pluginBinder.transact(PluginBinder.TRANSACTION_EVENT, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            Slog.e(TAG, "helper unreachable: " + e);
        } finally {
            data.recycle();
        }
    }
}
