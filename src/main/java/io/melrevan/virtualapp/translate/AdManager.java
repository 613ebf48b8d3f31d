package io.melrevan.virtualapp.translate;

/**
 * The ad plugin as the host sees it.
 */
public class AdManager {
    /** The host app's own package; its components never get the plugin. */
    public static final String HOST_PACKAGE = "com.calromex.yunyou";
}
