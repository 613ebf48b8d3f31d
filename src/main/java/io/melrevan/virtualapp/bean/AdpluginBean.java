package io.melrevan.virtualapp.bean;

import java.io.Serializable;

/**
 * The in-game plugin the backend offers for a game (a part of its detail data) or for the local
 * games: its APK's version, where to download it and its package.
 */
public class AdpluginBean implements Serializable {
    private int versionCode;
    private String plugin_url;
    private String pkg_name;

    public int getVersionCode() {
        return versionCode;
    }

    public String getPlugin_url() {
        return plugin_url;
    }

    public String getPkg_name() {
        return pkg_name;
    }
}
