/*
 * Keeps one shared AdVideoManager, created lazily under double-checked locking. Its reward-ad
 * entry point does nothing except, for supplier type 1, ask RewardAdManager to start its ad SDK
 * when that manager reports it is not yet initialized.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;

public class AdVideoManager {

    private static volatile AdVideoManager instance;
    private boolean adShown;

    public static AdVideoManager getInstance() {
        if (instance == null) {
            synchronized (AdVideoManager.class) {
                if (instance == null) {
                    instance = new AdVideoManager();
                }
            }
        }
        return instance;
    }

    public void showRewardAd(Activity launcher, int supplierType, String adCodeId, String appId, String scenarioId) {
        // For any supplier type other than 1 the call returns without doing anything.
        if (1 == supplierType) {
            if (!RewardAdManager.getInstance().isSdkInitialized()) {
                RewardAdManager.getInstance().initAdSdk(launcher, appId);
            }
        }
    }

}
