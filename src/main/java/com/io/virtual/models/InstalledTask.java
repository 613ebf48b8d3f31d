package com.io.virtual.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * A game installed in the virtual engine; its name and icon are the label and icon in its APK. It
 * runs with the engine's own bitness.
 */
public class InstalledTask extends GameModel {
    private final Drawable icon;

    public InstalledTask(Context context, InstalledAppInfo info) {
        packageName = info.packageName;
        userId = info.userId;
        versionCode = info.versionCode;
        is64Bit = BlackBoxCore.is64Bit();
        PackageInfo pkg = info.apkPath == null ? null : context.getPackageManager().getPackageArchiveInfo(info.apkPath, 0);
        if (pkg != null) {
            pkg.applicationInfo.sourceDir = info.apkPath;
            pkg.applicationInfo.publicSourceDir = info.apkPath;
            name = String.valueOf(pkg.applicationInfo.loadLabel(context.getPackageManager()));
            icon = pkg.applicationInfo.loadIcon(context.getPackageManager());
        } else {
            name = info.packageName;
            icon = context.getPackageManager().getDefaultActivityIcon();
        }
    }

    public Drawable getIcon() {
        return icon;
    }
}
