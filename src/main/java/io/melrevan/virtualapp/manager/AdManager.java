/*
 * Runs a reward-ad session for a game that is launched inside the BlackBox virtual environment,
 * and keeps its state in a single shared instance. onLaunch and showRewordAd read the game's
 * plugin id, icon, name and Google-ad flag from MultiProcessSp. They then pick a path from the
 * supplier type: type 1 goes through showKjRewordAd and type 3 through showAdVideo. Both paths
 * take the target package and a remote IAdCallback from the caller's Bundle. closeAdVideo later
 * uses that state to notify the callback, finish the recorded activities and launch the target
 * package.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.os.Bundle;

import com.game.ad.remote.IAdCallback;
import com.io.virtual.models.GameModel;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import io.melrevan.virtualapp.view.RewordAdFloatView;

import java.util.ArrayList;
import java.util.List;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.Slog;

public class AdManager {
    private String pluginId;
    private boolean googleAdGame;
    private IAdCallback adCallback;
    private String gameIcon;
    private String gameName;
    private String targetPackage;
    /**
     * Activities that closeAdVideo must finish when the ad ends. The contains checks before each
     * add keep entries unique.
     */
    private List<Activity> shownActivities = new ArrayList<>();
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static AdManager instance = new AdManager();
    private RewordAdFloatView floatView;
    /**
     * isAdCached reads this flag, and it also clears it once the cache window has passed.
     */
    private boolean adLoaded;

    private AdManager() {
    }


    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Setting the field to null makes a second call do nothing, so repeated dismissals are
     * harmless.
     */
    private void dismissFloatView() {
        if (floatView != null) {
            floatView.dismiss();
            floatView = null;
        }
    }

    private void showFloatView(Activity activity) {
        if (googleAdGame) {
            floatView = new RewordAdFloatView(activity);
            floatView.setDraggable(false);
            floatView.setFromType("gameAd");
            floatView.show(activity, gameIcon);
        }
    }

    private void showRewordAdVideo(Activity activity, String adId, boolean isPlayOver2Download) {
        Slog.i("AdManager", "showRewordAdVideo--adid:" + adId + "--isShow:" + isPlayOver2Download);
    }


    /**
     * Ends the ad flow in a fixed order: remove the overlay, tell the remote caller, finish the
     * recorded activities, then start the game.
     */
    public void closeAdVideo() {
        Slog.i("MyadCallback", "closeAdVideo");
        dismissFloatView();
        // Any exception from the remote callback is only printed, including the one thrown when
        // adCallback was never set. Finishing and launching below still run.
        try {
            adCallback.onClose();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (Activity activity : shownActivities) {
            Slog.i("MyadCallback", "finishActivity :" + activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clearing after the loop means the next ad flow starts with no leftover activities.
        shownActivities.clear();
        GameModel game = AppInfoCache.getInstance().getApp(targetPackage);
        // The game is launched directly when it is not in AppInfoCache, or when ArchInfoManager
        // says its 64-bit flag needs no plugin launch. It is skipped only when a plugin launch is
        // needed.
        if (game == null || !ArchInfoManager.getInstance().needsPluginLaunch(game.is64Bit)) {
            BlackBoxCore.get().launchApk(targetPackage, 0);
        }
    }

    /**
     * The cache counts as valid only if adLoaded is set and the time saved under
     * "reword_game_ad_load_time" is at most 240,000 ms (4 minutes) old. For example, with load
     * time 1,000,000 and now 1,250,000, the gap is 250,000, so the result is false.
     */
    public boolean isAdCached() {
        long loadTime = PreferenceHelper.getInstance().getLong("reword_game_ad_load_time");
        // 缓存广告4分钟内有效
        if (System.currentTimeMillis() - loadTime > 1000 * 60 * 4 || !adLoaded) {
            // Resetting the flag keeps later calls false until something sets adLoaded again, even
            // if the stored time changes.
            adLoaded = false;
            return adLoaded;
        } else {
            return adLoaded;
        }
    }


    /**
     * Entry with isPlayOver2Download false, so the activity is not added to shownActivities on
     * this path.
     */
    public void onLaunch(Activity activity, Bundle data) {
        int supplierType = RewardAdManager.getInstance().getSupplierType();
        // Each value falls back to "0", or false for the flag, when the key is absent.
        pluginId = MultiProcessSp.getInstance().getString("game_plugin_id", "0");
        gameIcon = MultiProcessSp.getInstance().getString("game_icon", "0");
        gameName = MultiProcessSp.getInstance().getString("game_name", "0");
        googleAdGame = MultiProcessSp.getInstance().getBoolean("googl_ad_game", false);
        // Any supplier type other than 1 or 3 leaves the ad untouched.
        if (1 == supplierType) {
            showKjRewordAd(activity, data, false);
        } else if (3 == supplierType) {
            showAdVideo(activity, data, false);
        }
    }

    /**
     * Records an activity so closeAdVideo will finish it. An activity that is already recorded is
     * not added twice.
     */
    public void addActivity(Activity activity) {
        if (!shownActivities.contains(activity)) {
            shownActivities.add(activity);
        }
        Slog.i("MyadCallback", "--show1 manufacturer:" + RewardAdManager.getInstance().getSupplierType());
    }


    /**
     * Stores the package and callback that closeAdVideo relies on, so it must run before closing.
     * The activity is recorded only when isPlayOver2Download is true.
     */
    public void showKjRewordAd(Activity activity, Bundle data, boolean isPlayOver2Download) {
        if (isPlayOver2Download && !shownActivities.contains(activity)) {
            shownActivities.add(activity);
        }
        Slog.i("MyadCallback", isPlayOver2Download + "--showKjRewordAd:" + activity);
        int orientation = data.getInt("orientation", 1);
        targetPackage = data.getString("pkg");
        // Turns the binder stored under "ad_callback" into an IAdCallback proxy through the AIDL
        // stub. A missing binder yields null.
        adCallback = IAdCallback.Stub.asInterface(data.getBinder("ad_callback"));
        Slog.i("MyadCallback", "--orientation:" + orientation + "--pkg:" + targetPackage);
        Slog.i("MyadCallback", "--adcallback:" + adCallback);

        // If the ad SDK cannot be initialised, no ad or cached-ad notice follows.
        if (RewardAdManager.getInstance().initAdSdkIfNeeded(activity)) {
            if (isAdCached()) {
                try {
                    Slog.i("MyadCallback", "--上次的缓存广告:");
                    adCallback.onCachedAdShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showRewordAdVideo(activity, RewardAdManager.getInstance().getAdCodeId(), isPlayOver2Download);
            }
        }
    }


    /**
     * Same as onLaunch, except it passes true, so the activity is recorded for closeAdVideo to
     * finish.
     */
    public void showRewordAd(Activity activity, Bundle data) {
        int supplierType = RewardAdManager.getInstance().getSupplierType();
        pluginId = MultiProcessSp.getInstance().getString("game_plugin_id", "0");
        gameIcon = MultiProcessSp.getInstance().getString("game_icon", "0");
        gameName = MultiProcessSp.getInstance().getString("game_name", "0");
        googleAdGame = MultiProcessSp.getInstance().getBoolean("googl_ad_game", false);
        if (supplierType == 3) {
            showAdVideo(activity, data, true);
        } else if (supplierType == 1) {
            showKjRewordAd(activity, data, true);
        }
    }

    /**
     * Mirrors the first half of showKjRewordAd: it records the activity when asked, and sets
     * targetPackage and adCallback from the Bundle.
     */
    public void showAdVideo(Activity activity, Bundle data, boolean isPlayOver2Download) {
        if (isPlayOver2Download && !shownActivities.contains(activity)) {
            shownActivities.add(activity);
        }
        int orientation = data.getInt("orientation", 1);
        targetPackage = data.getString("pkg");
        adCallback = IAdCallback.Stub.asInterface(data.getBinder("ad_callback"));
        String adCodeId = RewardAdManager.getInstance().getAdCodeId();
    }
}
