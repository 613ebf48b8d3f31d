package com.io.virtual.models;

import top.niunaijun.blackbox.entity.pm.InstallOption;

/**
 * What an install needs of an app: a device app is cloned by its package name, an APK file is
 * installed from its path.
 */
public class AppInfoLite {
    public final String packageName;
    public final String path;
    public final InstallOption options;

    public AppInfoLite(AppInstallInfo info) {
        packageName = info.packageName;
        path = info.path;
        options = info.cloneMode ? InstallOption.installBySystem() : InstallOption.installByStorage();
    }

    public String getSource() {
        return options.isSystem() ? packageName : path;
    }
}
