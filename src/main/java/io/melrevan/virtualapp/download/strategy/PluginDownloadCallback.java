package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.PluginDownloadBean;

/**
 * Told on the main thread how a plugin's (or emulator core's) download goes.
 */
public interface PluginDownloadCallback {

    /** The bean carries the bytes written and the bytes in all. */
    default void onProgress(PluginDownloadBean bean) {
    }

    void onSuccess(PluginDownloadBean bean);

    /** The bean's msg says what went wrong. */
    default void onFailed(PluginDownloadBean bean) {
    }

    void onPause();
}
