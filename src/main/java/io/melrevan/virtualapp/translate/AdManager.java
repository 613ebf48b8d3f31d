package io.melrevan.virtualapp.translate;

import android.app.Activity;

import io.melrevan.virtualapp.bean.AdInspireBean;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;

/**
 * The ad plugin as the host sees it.
 */
public class AdManager {
    /** The host app's own package; its components never get the plugin. */
    public static final String HOST_PACKAGE = "com.calromex.yunyou";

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
