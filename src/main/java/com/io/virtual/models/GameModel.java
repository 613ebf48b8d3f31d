package com.io.virtual.models;

import android.graphics.drawable.Drawable;

/**
 * A game in the virtual engine, as the game lists show it.
 */
public class GameModel {
    protected String packageName;
    protected int userId;
    protected String name;
    /** When the game was added, as the clone records keep it. */
    public long time;
    /** Set while the game is being installed. */
    public boolean installing;
    /** Set once the install has finished. */
    public boolean installed;
    /** Whether the game's package is 64-bit: a 32-bit one on a 64-bit host runs through the helper. */
    public boolean is64Bit;
    /** The version code of the game's package, as the launch screens last read it. */
    public int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /** The game's icon; null for a model that has none (InstalledTask reads it from its APK). */
    public Drawable getIcon() {
        return null;
    }

    /** The same as getIcon, under the name the teenager home uses. */
    public Drawable getIconUrl() {
        return getIcon();
    }

    /** While the game is being installed it cannot be started or deleted. */
    public boolean isInstalling() {
        return installing;
    }

    /** The same as isInstalling, under the name the net disk uses. */
    public boolean isLoading() {
        return isInstalling();
    }

    /** The same as isInstalling, under the name the teenager home uses. */
    public boolean isUnavailable() {
        return isInstalling();
    }
}
