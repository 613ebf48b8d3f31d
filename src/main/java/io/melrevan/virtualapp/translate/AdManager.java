package io.melrevan.virtualapp.translate;

import io.melrevan.virtualapp.bean.AdInspireBean;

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
}
