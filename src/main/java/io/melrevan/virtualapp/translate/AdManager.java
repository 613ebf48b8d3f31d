package io.melrevan.virtualapp.translate;

import android.app.Activity;

import io.melrevan.virtualapp.bean.AdInspireBean;
import io.melrevan.virtualapp.bean.AdpluginBean;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;

/**
 * The ad plugin as the host sees it.
 */
public class AdManager {
    /** The host app's own package; its components never get the plugin. */
    public static final String HOST_PACKAGE = "com.calromex.yunyou";

    /**
     * Whether the local games take the ad plugin. Only an ad network offers one, and none is
     * present in this build, so they do not.
     */
    public static final boolean pluginEnabled = false;

    /** The same as pluginEnabled, under the name the teenager home uses. */
    public static final boolean enabled = pluginEnabled;

    /** The ad plugin ready for the local games; it stays null, as none is offered (pluginEnabled). */
    private static AdpluginBean plugin;

    /** The ad plugin ready for the local games, null while none is. */
    public static AdpluginBean getPlugin() {
        return plugin;
    }

    /** The same as getPlugin, under the name the net disk uses. */
    public static AdpluginBean getPluginInfo() {
        return getPlugin();
    }

    /** The same as getPlugin, under the name the teenager home uses. */
    public static AdpluginBean getInstance() {
        return getPlugin();
    }

    /**
     * The interstitial ad the loaded ad plugin offers. No ad network is present in this build, so
     * no plugin offers one and this is null.
     */
    public static AdInspireBean getAdInspireBean() {
        return null;
    }

    /**
     * Fetches a newer ad plugin for the sandbox, telling the callback how its download goes. No ad
     * network is present in this build, so no plugin is offered and nothing is downloaded.
     */
    public static void checkPluginUpdate(Activity activity, PluginDownloadCallback callback) {
    }
}
