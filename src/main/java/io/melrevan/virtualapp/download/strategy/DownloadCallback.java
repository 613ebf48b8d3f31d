package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.bean.GameDownloadBean;

/**
 * What a game's download task reports to the download manager, from its own threads: start,
 * progress, speed, unpacking, pause, errors (codes 9000-9011) and completion with the file's path,
 * and what it needs from the user (install permission, access to the OBB folders).
 */
public interface DownloadCallback {

    void onError(int errorCode, String errorMsg);

    void onMessage(String newPath);

    /** Bytes per second. */
    void onSpeedChanged(long speed);

    void onComplete(GameDownloadBean bean, String filePath);

    void onProgress(GameDownloadBean bean, long downloaded, long total);

    /** Percent of the unpacking done. */
    void onUnzipProgress(GameDownloadBean bean, int progress);

    void onPause();

    void onRequestInstallPermission(String filePath);

    /**
     * The game's data must go into the OBB folders, which this app may only write once the user
     * allows it to install unknown apps.
     */
    void onUnknownSourcesRequired(String gameName);

    void onStart(GameDownloadBean bean);
}
