package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.GameDownloadBean;

/**
 * Hears every game download the download manager runs (registered with addListener); each
 * listener picks out its own game by the bean. Called on the download threads.
 */
public interface DownloadListener {

    void onError(int errorCode, String errorMsg);

    /** Bytes per second. */
    void onSpeedChanged(long speed);

    void onComplete(GameDownloadBean bean, String filePath);

    void onProgress(GameDownloadBean bean, long downloaded, long total);

    /** Percent of the unpacking done. */
    void onUnzipProgress(GameDownloadBean bean, int progress);

    void onPause();

    void onStart(GameDownloadBean bean);
}
