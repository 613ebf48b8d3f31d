package com.io.virtual.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.utils.AbiUtils;

/**
 * A game installed in the virtual engine; its name and icon are the label and icon in its APK, and
 * it runs as a 64-bit app unless its APK holds native libraries for 32-bit CPUs alone.
 */
public class InstalledTask extends GameModel {
    private final Drawable icon;

    public InstalledTask(Context context, InstalledAppInfo info) {
        packageName = info.packageName;
        userId = info.userId;
        versionCode = info.versionCode;
        PackageInfo pkg = info.apkPath == null ? null : context.getPackageManager().getPackageArchiveInfo(info.apkPath, 0);
        if (pkg != null) {
            pkg.applicationInfo.sourceDir = info.apkPath;
            pkg.applicationInfo.publicSourceDir = info.apkPath;
            name = String.valueOf(pkg.applicationInfo.loadLabel(context.getPackageManager()));
            icon = pkg.applicationInfo.loadIcon(context.getPackageManager());
            AbiUtils abi = new AbiUtils(new File(info.apkPath));
            is64Bit = abi.isEmptyAib() || abi.is64Bit();
        } else {
            name = info.packageName;
            icon = context.getPackageManager().getDefaultActivityIcon();
            is64Bit = true;
        }
    }

    public Drawable getIcon() {
        return icon;
    }
}
