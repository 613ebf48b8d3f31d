package io.melrevan.virtualapp.manager;

import com.blankj.utilcode.util.NetworkUtils;

import io.melrevan.virtualapp.download.strategy.FeDownloadManager;

/**
 * What is taken up again when the app comes back to the front (the main screen resumes): the game
 * downloads that stopped when the network failed, once there is a network.
 */
public class ResumeTaskManager {
    private static volatile ResumeTaskManager instance;

    public static ResumeTaskManager getInstance() {
        if (instance == null) {
            synchronized (ResumeTaskManager.class) {
                if (instance == null) {
                    instance = new ResumeTaskManager();
                }
            }
        }
        return instance;
    }

    public void onAppResume() {
        if (NetworkUtils.isConnected()) {
            FeDownloadManager.getInstance().resumeDownloads();
        }
    }
}
