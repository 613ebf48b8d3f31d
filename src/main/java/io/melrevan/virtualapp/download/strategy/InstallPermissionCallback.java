package io.melrevan.virtualapp.download.strategy;

/**
 * The screen that can ask the user for install permissions, registered with the download manager
 * (setCallback) while it shows. Called on the main thread.
 */
public interface InstallPermissionCallback {

    /** The package at filePath is to be installed and the app may not install unknown apps yet. */
    void onRequestInstallPermission(String filePath);

    /**
     * The game's data must go into the OBB folders, which this app may only write once the user
     * allows it to install unknown apps.
     */
    void onUnknownSourcesRequired(String gameName);
}
