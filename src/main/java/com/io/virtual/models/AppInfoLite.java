package com.io.virtual.models;

import android.graphics.drawable.Drawable;

import top.niunaijun.blackbox.entity.pm.InstallOption;

/**
 * What an install needs of an app: a device app is cloned by its package name, an APK file is
 * installed from its path.
 */
public class AppInfoLite {
    public final String packageName;
    public final String path;
    public final InstallOption options;
    /** The app's label and icon, as read from its package. */
    public final CharSequence name;
    public final Drawable icon;

    public AppInfoLite(AppInstallInfo info) {
        packageName = info.packageName;
        path = info.path;
        name = info.name;
        icon = info.icon;
        options = info.cloneMode ? InstallOption.installBySystem() : InstallOption.installByStorage();
    }

    public String getSource() {
        return options.isSystem() ? packageName : path;
    }
}
