/*
 * Clears space used by games in the local game list that have not been played for a configured
 * number of days. initClearSettings gets the retention period first. When no period is saved it
 * fetches one from the server and stores it in preferences. It then runs clearExpiredGames on a
 * background executor. For each eligible expired game, two preferences choose whether to delete
 * its installed files and download state, wipe its sandboxed app data, or both. Each branch shown
 * ends by calling the caller's ResultCallback with an empty message and code 200, so callers learn
 * only that the pass ended.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import toast.window.ToastUtil;

import app.install.loader.AppInfoCache;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.SpaceClearTimeBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.download.strategy.CombinedFileDownloadTask;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.utils.FileUtils;

public class SpaceClearManager {
    /**
     * Volatile so that double-checked locking in getInstance never publishes a reference before
     * the constructor's writes are visible.
     */
    private static volatile SpaceClearManager instance;
    /**
     * Copy of the game list for the current pass, replaced on each run of clearExpiredGames.
     */
    private List<MyGameBean> gameList;
    /**
     * Both flags are read from preferences at the start of each pass. The package setting defaults
     * to true and the data setting to false, so by default only files are removed.
     */
    private boolean clearPackage;
    private boolean clearData;
    private void clearGameData(MyGameBean bean) {
        // Wipes the app's data inside the BlackBoxCore sandbox without removing the package
        // itself.
        BlackBoxCore.get().cleanPackageData(bean.getPackageName(), 0);
    }

    private void clearGameFiles(MyGameBean bean) {
        // Three cases: entries with app-start value 2 go through the download manager, game type 6
        // keeps its files under ArchiveManager's path for the game id, and all others are packages
        // installed in the sandbox.
        if (bean.getAppStart() == 2) {
            // Marks the task waiting, resets its status and zeroes both sizes on the bean before
            // cancelling, so the bean and the download state both show nothing left.
            FeDownloadManager.getInstance().markWaiting(bean.getPackageName(), 2);
            DownloadStatusUtils.resetStatus(bean.getPackageName(), 2);
            bean.setDataSize(0L);
            bean.setPackageSize(0);
            FeDownloadManager.getInstance().cancelDownloadTask(bean.getPackageName(), 2);
        } else if (bean.getGameType() == 6) {
            // Deletes the whole archive path derived from the game id and does not touch the
            // sandbox or the download status.
            com.blankj.utilcode.util.FileUtils.delete(ArchiveManager.getInstance().getArchivePath(String.valueOf(bean.getGameId())));
        } else {
            // Updates the sandbox package record with 0 and zeroes the bean's size, then deletes
            // the obb and xapk directories and drops the package from AppInfoCache.
            BlackBoxCore.get().updatePackageData(bean.getPackageName(), 0);
            bean.setPackageSize(0);
            // 删除 obb、xapk 目录
            FileUtils.deleteDir(BEnvironment.getAppVirtualObbDir(bean.getPackageName()));
            FileUtils.deleteDir(FileBlockDownloadTask.getLocalXapkPath(bean.getPackageName()));
            AppInfoCache.getInstance().removeApp(bean.getPackageName());
            if (bean.getAppStart() != 2) {
                // The type 1 status reset belongs to this sandbox path; the type 2 reset happens
                // in the first branch.
                DownloadStatusUtils.resetStatus(bean.getPackageName(), 1);
            }
        }
    }

    private void runClearAsync(ResultCallback callback) {
        // Runs the pass off the calling thread, so the callback fires on the executor's thread.
        BackgroundExecutor.getInstance().execute(() -> clearExpiredGames(callback));
    }

    public static SpaceClearManager getInstance(){
        // The unsynchronized check skips the lock once the instance exists. The inner check stops
        // two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SpaceClearManager.class) {
                if (instance == null) {
                    instance = new SpaceClearManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据游戏包名获取安装包大小
     */
    private long getStorageSize(String packageName) {
        long fastPlayCount = com.blankj.utilcode.util.FileUtils.getLength(CombinedFileDownloadTask.getCombinedFilePath(packageName));
        long apkSize = com.blankj.utilcode.util.FileUtils.getLength(FileBlockDownloadTask.getLocalApkPath(packageName));
        long androidObbDir = 0;
        if (AppContext2.getApplication().getObbDir() != null) {
            androidObbDir = com.blankj.utilcode.util.FileUtils.getLength(AppContext2.getApplication().getObbDir().getParent() + File.separator + packageName + ".apk");
        }

        if (fastPlayCount > 0) {
            return fastPlayCount;
        } else if (apkSize > 0) {
            return apkSize;
        } else if (androidObbDir > 0) {
            return androidObbDir;
        }
        return 0;
    }

    private boolean isExpired(MyGameBean bean) {
        // A game is expired when a retention setting exists and the time since it was last played
        // exceeds the stored threshold. Example: setting "7" stores 604800000 ms. A game last
        // played 8 days ago is 691200000 ms old and is cleared; one played 6 days ago is kept.
        return !TextUtils.isEmpty(PreferenceHelper.getInstance().getString("space_clear_setting_time"))
            && System.currentTimeMillis() - bean.getPlayTime() > PreferenceHelper.getInstance().getLong("space_clear_setting_timestamp");
    }

    private void clearExpiredGames(ResultCallback callback) {
        List<MyGameBean> list = GameDatabase.getInstance().getMyGameList();
        // A null list from the database counts as empty, and the copy means the loop walks its own
        // list.
        list = null == list ? new ArrayList<>() : list;
        gameList = new ArrayList<>(list);
        if (gameList == null || gameList.size() == 0) {
            callback.onResult("", 200);
            return;
        }

        // "-1" switches clearing off, so the pass ends without touching any game.
        if (PreferenceHelper.getInstance().getString("space_clear_setting_time").equals("-1")) {
            callback.onResult("", 200);
            return;
        }

        clearPackage = PreferenceHelper.getInstance().getBoolean("space_clear_setting_package", true);
        clearData = PreferenceHelper.getInstance().getBoolean("space_clear_setting_data", false);
        for (MyGameBean bean : gameList) {
            // Games with a non-zero cloud flag, and game types 3 and 5, are never cleared.
            if (bean.isCloudGame() != 0 || bean.getGameType() == 3 || bean.getGameType() == 5) {
                continue;
            }

            if (isExpired(bean)) {
                // When both settings are on, files are removed before data.
                if (clearPackage && clearData) {
                    clearGameFiles(bean);
                    clearGameData(bean);
                } else if (clearPackage) {
                    clearGameFiles(bean);
                } else if (clearData) {
                    clearGameData(bean);
                }
            }
        }
        callback.onResult("", 200);
    }

    private void fetchClearSetting(Context context, ResultCallback callback) {
        // Type token that lets JsonResponseCallback parse the response into SpaceClearTimeBean.
        Type byLoadedType = new TypeToken<SpaceClearTimeBean>() {}.getType();
        OkhttpRequestUtil.getRequest(context, ServiceInterface.spaceClearTime, new HashMap<>(), new JsonResponseCallback<SpaceClearTimeBean>(context, byLoadedType) {
            @Override
            public void onFailure(int errorCode, String msg) {
                // On failure or no data the message is shown and the callback still gets 200.
                // Nothing is saved, so the next initClearSettings call fetches again.
                ToastUtil.show(msg);
                callback.onResult("", 200);
            }

            @Override
            public void onNoData(int errorCode, String msg) {
                ToastUtil.show(msg);
                callback.onResult("", 200);
            }

            @Override
            public void onSuccess(SpaceClearTimeBean response, int id) {
                // A clearing pass runs only after a non-empty default has been saved. Otherwise
                // the callback ends at once and the next call fetches again.
                if (!TextUtils.isEmpty(response.getSpaceClearDefault())) {
                    saveClearSetting(response.getSpaceClearDefault());
                    runClearAsync(callback);
                } else {
                    callback.onResult("", 200);
                }
            }
        });
    }

    private void saveClearSetting(String time) {
        // "-1" is stored as is and its threshold is removed, which turns clearing off.
        if (time.equals("-1")) {
            PreferenceHelper.getInstance().putString("space_clear_setting_time", "-1");
            PreferenceHelper.getInstance().remove("space_clear_setting_timestamp");
        } else {
            PreferenceHelper.getInstance().putString("space_clear_setting_time", time);
            // Converts days to milliseconds: "30" gives 24 * 30 * 60 * 60 * 1000 = 2592000000. A
            // value that isn't an integer makes Integer.parseInt throw after the raw string is
            // stored but before any threshold is written.
            long timestamp = 24L * Integer.parseInt(time) * 60L * 60L * 1000L;
            PreferenceHelper.getInstance().putLong("space_clear_setting_timestamp", timestamp);
        }
    }

    public void initClearSettings(Context context, ResultCallback callback) {
        // An empty saved setting means none has been loaded yet, so the server default is fetched
        // before clearing. Once a setting is saved, later calls start clearing at once with it.
        if (TextUtils.isEmpty(PreferenceHelper.getInstance().getString("space_clear_setting_time"))) {
            fetchClearSetting(context, callback);
        } else {
            runClearAsync(callback);
        }
    }
}
