package com.io.virtual.models;

import android.graphics.drawable.Drawable;

/**
 * An app to install into the virtual engine, as read from its package.
 */
public class AppInstallInfo {
    public String packageName;
    public String sourcePath;
    public int versionCode;
    public CharSequence label;
    public int cpuArch;
    public Drawable icon;
}
