/*
 * Holds app settings in memory, backed by the "setting" SharedPreferences file. The two boolean
 * flags are read once in the constructor and then served from fields. Each setter commits
 * synchronously and updates its field only if the commit succeeds, so memory and storage stay in
 * step. The network type lives only in memory and is kept current by VAppLike's network listener.
 */
package io.melrevan.virtualapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.NetworkUtils;

import io.melrevan.virtualapp.config.SettingKeys;

public class SettingsStore {

    /**
     * Created on the first getInstance call; later calls ignore the Context they pass.
     */
    private static SettingsStore instance;

    private boolean modeEnabled;
    private boolean forbidProxyVpn;

    private NetworkUtils.NetworkType networkType;

    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Both flags are true until a setter stores false.
        modeEnabled = prefs.getBoolean(SettingKeys.MODE, true);
        forbidProxyVpn = prefs.getBoolean(SettingKeys.FORBID_PROXY_VPN, true);
    }

    public static SettingsStore getInstance(Context context) {
        if(instance == null){
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public NetworkUtils.NetworkType getNetworkType() {
        return networkType;
    }

    public boolean isForbidProxyVpn() {
        return forbidProxyVpn;
    }

    public boolean isModeEnabled() {
        return modeEnabled;
    }

    public void setNetworkType(NetworkUtils.NetworkType defaultNetWorkType) {
        this.networkType = defaultNetWorkType;
    }
    public boolean setForbidProxyVpn(boolean forbidProxyVpnConn) {
        editor.putBoolean(SettingKeys.FORBID_PROXY_VPN, forbidProxyVpnConn);
        // commit() writes synchronously and returns whether it succeeded; after a failed write the
        // cached flag keeps its old value.
        boolean result = editor.commit();
        if (result) {
            this.forbidProxyVpn = forbidProxyVpnConn;
        }
        return result;
    }

    public boolean setModeEnabled(boolean model) {
        editor.putBoolean(SettingKeys.MODE, model);
        boolean result = editor.commit();
        if (result) {
            this.modeEnabled = model;
        }
        return result;
    }
}
