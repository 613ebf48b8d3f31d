package com.io.virtual.models;

import android.graphics.drawable.Drawable;

/**
 * An app that can be installed into the virtual engine, as read from its package.
 */
public class AppInstallInfo {
    public String packageName;
    public String path;
    /** A device app to clone, rather than an APK file. */
    public boolean cloneMode;
    public int versionCode;
    public CharSequence name;
    public Drawable icon;
    public int targetSdkVersion;
    public String[] requestedPermissions;
    /** The ABIs it supports: 1 = 32-bit only, 2 = 64-bit only, 3 = both or unknown. */
    public int installLocation;
    /** Sort weight in lists: higher first. */
    public int priority;
    /** Picked in a list of apps to clone. */
    public boolean selected;
}
