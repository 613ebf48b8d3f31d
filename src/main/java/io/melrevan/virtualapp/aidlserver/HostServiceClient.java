package io.melrevan.virtualapp.aidlserver;

import android.os.Bundle;
import android.os.RemoteException;

import com.calromex.virtual.aidl.IHostService;

import top.niunaijun.blackbox.utils.Slog;

/**
 * The 64-bit helper's side of the host service: each call becomes one message (a Bundle whose
 * "type" names it) sent to the host. A host that has gone away loses the message.
 */
public class HostServiceClient {
    private static final String TAG = "HostServiceClient";

    private final IHostService hostService;

    public HostServiceClient(IHostService hostService) {
        this.hostService = hostService;
    }

    public void send(Bundle bundle) {
        try {
            hostService.send(bundle);
        } catch (RemoteException e) {
            Slog.e(TAG, "host unreachable: " + e);
        }
    }

    /** The game has quit in the helper. */
    public void notifyGameExit(String packageName) {
        send(message("game_exit", packageName));
    }

    /** The game is installed in the helper: the host records it as installed. */
    public void syncInstalledApp(String packageName) {
        send(message("sync_installed_app", packageName));
    }

    /** The game has opened in the helper. */
    public void notifyLaunched() {
        send(message("launched", null));
    }

    /**
     * Asks the host for the game's APK; the host answers with an "INSTALL" event once the APK is in
     * place.
     *
     * @param permission        the permission the helper reads the APK with
     * @param permissionGranted whether the helper holds it
     */
    public void requestPluginInstall(String permission, String packageName, String installType, boolean permissionGranted) {
        Bundle bundle = message("request_install", packageName);
        bundle.putString("permission", permission);
        bundle.putString("install_type", installType);
        bundle.putBoolean("permission_granted", permissionGranted);
        send(bundle);
    }

    /**
     * Gives the host the binder that the helper hears events on; null tells the host to send no
     * more.
     */
    public void setCallback(PluginBinder binder) {
        Bundle bundle = message("binding_plugin_binder", null);
        bundle.putBinder("plugin_binder", binder);
        send(bundle);
    }

    private static Bundle message(String type, String packageName) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        if (packageName != null) {
            bundle.putString("package_name", packageName);
        }
        return bundle;
    }
}
