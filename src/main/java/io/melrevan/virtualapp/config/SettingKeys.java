package io.melrevan.virtualapp.config;

/**
 * Keys of the "setting" preferences that SettingsStore keeps.
 */
public final class SettingKeys {
    /** Network mode: requests go without the system proxy. */
    public static final String MODE = "mode";
    /** Tell the server when a proxy or VPN is in use. */
    public static final String FORBID_PROXY_VPN = "forbid_proxy_vpn";

    private SettingKeys() {
    }
}
