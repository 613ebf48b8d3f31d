/*
 * Coordinates game and plugin downloads behind one shared instance. The start methods wrap a
 * GameDownloadBean in a FileBlockDownloadTask or CombinedFileDownloadTask, record it in headTasks,
 * put it on the DownloadQueue and store the bean in the disk cache under
 * "last_game_download_info". Tasks report back through listenerNotifier, which forwards each event
 * to the static listener list; on completion it also checks the APK, clears the block caches,
 * reports the download to the server and opens an install dialog. Block progress lives in two
 * static maps whose keys join the package name, block type and file attribute; saveDownloadTask
 * writes them through ActiveAndroid, and resumeLastDownload reads them back to offer resuming.
 */
package io.melrevan.virtualapp.download.strategy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.activeandroid.query.Select;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.zhy.http.okhttp.utils.Platform;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.SettingsStore;
import io.melrevan.virtualapp.analytics.AnalyticsLogger;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.GamePackageInfo;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.http.ApiCallback;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.ArchiveManager;
import io.melrevan.virtualapp.manager.DeepLinkManager;
import io.melrevan.virtualapp.manager.DownloadManager;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.manager.GameGimManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.ui.search.CombinedDetailActivity;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import io.melrevan.virtualapp.utils.ApkCopyHelper;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.ApkInstallTask;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.Slog;

import toast.window.ToastUtil;

/**
 * Only one instance is built, through getInstance. The block maps and the listener list are
 * static, so every caller sees the same download state.
 */
public class FeDownloadManager {
    /**
     * Keyed by package name joined with fileAttrs, which is 1 for a black-start game and 2
     * otherwise. For example, package "p" with black start gives key "p1". Entries are removed on
     * completion and on cancel.
     */
    static volatile Map<String, List<BlockData>> blockDataMap = new ConcurrentHashMap<>();
    /**
     * Keyed by package name, then block type, then fileAttrs, joined as one string. Each entry
     * holds the child blocks of one BlockData in blockDataMap.
     */
    static volatile Map<String, List<BlockChildData>> blockChildDataMap = new ConcurrentHashMap<>();
    /**
     * A copy-on-write list lets listeners be added or removed while listenerNotifier is looping
     * over them. addListener keeps out duplicates.
     */
    static List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile FeDownloadManager instance;
    /**
     * Set through setCallback. When it is null, install-permission requests are dropped and
     * unknown-source requests go to obbPermissionHelper instead.
     */
    private InstallPermissionCallback callback;
    private final ObbPermissionHelper obbPermissionHelper = new ObbPermissionHelper();
    // 下载队列
    private DownloadQueue downloadQueue;
    // 正在下载的任务头部数据 只有一个
    private volatile List<BaseDownloadTask> headTasks = new CopyOnWriteArrayList<>();
    /**
     * Beans of plugin downloads that are queued or running. An entry is added by
     * startPluginDownload and removed when its task reports success or failure.
     */
    private volatile List<PluginDownloadBean> pluginTasks = new CopyOnWriteArrayList<>();
    /**
     * Plain list guarded by synchronized addGameDownload. resumeDownloads matches these beans to
     * head tasks by package name and removes a bean once its task is queued again.
     */
    private List<GameDownloadBean> gameDownloads = new ArrayList<>();
    /**
     * Handed to download tasks through getListenerNotifier. Each event is forwarded to every
     * registered listener, and onComplete and onError add the manager's own follow-up work.
     */
    DownloadCallback listenerNotifier = new DownloadCallback() {

        @Override
        public void onError(int errorCode, String errorMsg) {
            for (DownloadListener listener : listeners) {
                listener.onError(errorCode, errorMsg);
            }

            // Listeners are told about the error first. Only code 9011 then triggers
            // recoverLastDownload, which wipes and re-offers the last game download.
            if (errorCode == 9011) {
                recoverLastDownload();
            }
        }

        @Override
        public void onMessage(String newPath) {
        }

        @Override
        public void onSpeedChanged(long speed) {
            // The formatted text is only logged; listeners receive the raw bytes-per-second value.
            String bytes2Kb = FormatUtils.formatSize(speed, true);
            bytes2Kb = bytes2Kb + "/s";
            Slog.i("Download", "download speed is" + bytes2Kb);
            for (DownloadListener listener : listeners) {
                listener.onSpeedChanged(speed);
            }
        }

        /**
         * 写入游戏包信息文件
         */
        private void writePackageInfo(GameDownloadBean bean){
            // Serialises the game id into the package's virtual app directory. deleteGameFiles
            // removes this directory along with the rest of the game's files.
            File gameIdFile = new File(BEnvironment.getAppDir(bean.getPackageName()), AppConstants.KEY_GAME_ID_LOCAL_RECORD);
            GamePackageInfo info = new GamePackageInfo(bean.getGameId());
            FileUtils.writeSerializableToFile(info, gameIdFile);
        }

        @Override
        public synchronized void onComplete(GameDownloadBean bean, String filePath) {
            // Sends a final 100/100 progress before anything else, so listeners see a full bar
            // even if the task's last report was lower.
            onProgress(bean, 100, 100);
            GameDetailBean gameDetailBean = bean.getGameDetailBean();

            if (gameDetailBean != null) {
                // The package info file is written only for games that are not Lemuroid games and
                // are not silent downloads (silentDownload 1).
                if(!gameDetailBean.isLemuroidGame() && bean.getSilentDownload() != 1){
                    writePackageInfo(bean);
                }
            }

            // 删除游戏区块缓存
            int fileAttrs = 2;
            // Uses the same key rule as the start paths: 2 by default, 1 for a black-start game. A
            // null detail bean keeps 2, so a combined-game package "p" clears key "p2".
            if (gameDetailBean == null) {
                // 合辑游戏的fileattr永远为2
            } else if (gameDetailBean.isBlackStart()) {
                fileAttrs = 1;
            }
            // Removes the block list first, then uses each removed block's package, type and
            // attributes to drop its child-block list as well.
            List<BlockData> blockDatas = blockDataMap.remove(bean.getPackageName() + fileAttrs);
            if (blockDatas != null) {
                for (BlockData blockData : blockDatas) {
                    blockChildDataMap.remove(blockData.getPkgName() + blockData.getType() + blockData.getFileAttrs());
                }
            }
            // The break right after remove is required. Only the first matching task for the
            // package is removed.
            for (BaseDownloadTask headTask : headTasks) {
                if (headTask.packageName.equals(bean.getPackageName())) {
                    headTasks.remove(headTask);
                    break;
                }
            }
            // && binds tighter than ||, so appStart 3 counts only without black start. The APK is
            // parsed only for games with pkg_type other than 3 or 4 that are not Lemuroid, and
            // then only when appStart is 2, appStart is 3 without black start, or the bean's
            // 64-bit flag marks an unsupported architecture.
            if (gameDetailBean != null && gameDetailBean.getPkg_type() != 4 && gameDetailBean.getPkg_type() != 3 && !gameDetailBean.isLemuroidGame()
                    && (gameDetailBean.getAppStart() == 2
                    || gameDetailBean.getAppStart() == 3 && !gameDetailBean.isBlackStart()
                    || ArchInfoManager.getInstance().isArchUnsupported(bean.isIs64Bit()))) {
                try {
                    // A null result from getPackageArchiveInfo means the file could not be parsed.
                    // Throwing here sends that case to the same catch block as a parse exception.
                    if (AppContext2.getApplication().getPackageManager().getPackageArchiveInfo(filePath,
                            PackageManager.GET_PERMISSIONS) == null) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    // 重新下载安装包
                    if (bean.getReTry() < 1) {
                        if (bean.getSilentDownload() == 0) {
                            ToastUtil.show("文件损坏,正在重新加载");
                        }
                        // Setting reTry to 1 before restarting means a second corrupt file lands
                        // in the else branch below. Because reTry is now above 0, the start
                        // methods also report the retry to AnalyticsLogger.
                        bean.setReTry(1);
                        int[] attrs = {2, 1};
                        // Picks 2 for a non-black-start game and 1 for a black-start game,
                        // matching the fileAttrs rule above. The detail bean is non-null here
                        // because the outer condition required it.
                        DownloadStatusUtils.resetStatus(bean.getPackageName(), !bean.getGameDetailBean().isBlackStart() ? attrs[0] : attrs[1]);
                        // An empty H5 link restarts the block-based download; otherwise the
                        // combined-file download is used. showReloadDialog chooses the restart
                        // path the same way.
                        if (TextUtils.isEmpty(gameDetailBean.getH5Link())) {
                            startHeadDownload(bean);
                        } else {
                            startGameDownload(bean);
                        }

                        // Returning here keeps onComplete from reaching listeners for the corrupt
                        // file; the fresh download will report its own completion.
                        return;
                    } else {
                        if (bean.getSilentDownload() == 0) {
                            ToastUtil.show("抱歉，可能数据有误");
                        }
                        // Error 9001 goes to every listener through onError. Only 9011 starts
                        // recovery there, so nothing is restarted.
                        onError(9001, "apk包解析异常");
                    }
                    return;
                }

            }

            // The game database is refreshed before listeners hear about the completion.
            GameDatabase.getInstance().refresh();
            for (DownloadListener listener : listeners) {
                listener.onComplete(bean, filePath);
            }
            // Silent downloads stop after the listeners are told: no server count is posted and no
            // install dialog is shown.
            if (bean.getSilentDownload() == 1) { // 静默下载不走下面
                return;
            }



            // The top activity is the context for the count request and the host for the install
            // prompt. Without a live activity, neither step happens.
            Activity currentActivity = ActivityUtils.getTopActivity();
            if (currentActivity != null && ActivityUtils.isActivityAlive(currentActivity)) {
                // Regular games, and combined beans whose crack_game is 1, are counted through
                // updateGameDownData. src is 4 when appStart is 2 or the game is not black-start,
                // else 1; for example, appStart 3 with black start sends src 1. Other combined
                // beans are counted through countCombinedGameDown by "id".
                if (bean.getCombinedDetailBean() == null || bean.getCombinedDetailBean().getCrack_game() == 1) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("game_id", bean.getGameId());
                    if (gameDetailBean != null) {
                        params.put("src", gameDetailBean.getAppStart() == 2 || !gameDetailBean.isBlackStart() ? 4 : 1);
                    } else {
                        params.put("src", 1);
                    }
                    if (UserManager.getInstance().isLogin()) {
                        // The user id is added only for a logged-in user; anonymous downloads are
                        // posted without "uid".
                        params.put("uid", UserManager.getInstance().getUser().getCalromexUid());
                    }
                    OkhttpRequestUtil.postRequest(currentActivity, ServiceInterface.updateGameDownData,
                            params, new ApiCallback(currentActivity));
                    // The deep-link download record is made only on the updateGameDownData path,
                    // not for other combined games.
                    DeepLinkManager.getInstance().recordDownload(bean.getGameId());
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("id", bean.getGameId());
                    OkhttpRequestUtil.postRequest(currentActivity,
                            ServiceInterface.countCombinedGameDown, params, new ApiCallback(currentActivity));
                }
            }
            // Prompt dispatch: FunctionActivity never prompts. GameDetailActivity prompts only for
            // combined beans and CombinedDetailActivity only for game-detail beans. Any other
            // activity must be an AppCompatActivity.
            if (currentActivity != null && ActivityUtils.isActivityAlive(currentActivity) && !(currentActivity instanceof FunctionActivity)) {
                if (!(currentActivity instanceof GameDetailActivity) && !(currentActivity instanceof CombinedDetailActivity)) {
                    if (!(currentActivity instanceof AppCompatActivity)) {
                        return;
                    }
                    // gimOrNot is true for non-black-start games and for combined beans.
                    // Black-start games pass false, which sends showInstallDialog to its Lemuroid
                    // or ApkInstallTask branch.
                    if (bean.getGameDetailBean() != null) {
                        if (!bean.getGameDetailBean().isBlackStart()) {
                            showInstallPrompt((AppCompatActivity) currentActivity, filePath, bean, true);
                        } else {
                            showInstallPrompt((AppCompatActivity) currentActivity, filePath, bean, false);
                        }

                    } else if (bean.getCombinedDetailBean() != null) {
                        showInstallPrompt((AppCompatActivity) currentActivity, filePath, bean, true);
                    }
                } else if (!(currentActivity instanceof GameDetailActivity)) {
                    // Reached only when the top activity is CombinedDetailActivity, so only beans
                    // with a game detail get a prompt here.
                    if (bean.getGameDetailBean() != null) {
                        if (!bean.getGameDetailBean().isBlackStart()) {
                            showInstallPrompt((AppCompatActivity) currentActivity, filePath, bean, true);
                        } else {
                            showInstallPrompt((AppCompatActivity) currentActivity, filePath, bean, false);
                        }
                    }

                } else if (bean.getCombinedDetailBean() != null) {
                    // Reached only on GameDetailActivity, where only combined beans prompt, always
                    // with gimOrNot true.
                    showInstallPrompt((AppCompatActivity) currentActivity, filePath, bean, true);
                }
            }
        }

        @Override
        public void onProgress(GameDownloadBean bean, long total, long progress) {
            // Forwards progress unchanged. onComplete also sends through this method to force its
            // final 100/100.
            for (DownloadListener listener : listeners) {
                listener.onProgress(bean, total, progress);
            }
        }

        @Override
        public void onUnzipProgress(GameDownloadBean bean, int progress) {
            // Unzip progress is logged and then forwarded to every listener.
            Slog.i("Download", "Unziping()  progress:" + progress);
            for (DownloadListener listener : listeners) {
                listener.onUnzipProgress(bean, progress);
            }
        }

        @Override
        public void onPause() {
            // Pause carries no bean, so listeners cannot tell which download paused.
            for (DownloadListener listener : listeners) {
                listener.onPause();
            }
        }

        @Override
        public void onRequestInstallPermission(String filePath) {
            Slog.i("Download", "onRequestInstallPermission()");
            // The request is handed to the okhttp Platform executor before reaching the callback.
            // Without a registered callback, the request is dropped.
            if (callback != null) {
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestInstallPermission(filePath);
                    }
                });
            }
        }

        @Override
        public void onUnknownSourcesRequired(String gameName) {
            // The registered screen asks in its own way; without one the OBB helper asks.
            if (callback != null) {
                Platform.get().execute(() -> callback.onUnknownSourcesRequired(gameName));
            } else {
                obbPermissionHelper.requestAccess(gameName);
            }
        }

        @Override
        public void onStart(GameDownloadBean bean) {
            // Forwards the start event to every listener.
            for (DownloadListener listener : listeners) {
                listener.onStart(bean);
            }
        }
    };

    private FeDownloadManager() {
        // downloadQueue is always null when the constructor runs, so each manager gets exactly one
        // queue, created here.
        if (downloadQueue == null) {
            downloadQueue = new DownloadQueue();
        }

    }

    private void recoverLastDownload() {

        // The top activity is read before any checks. The reload dialog is later shown on the
        // activity that was on top at this moment, if it is an AppCompatActivity.
        final Activity topActivity = ActivityUtils.getTopActivity();
        final AppCompatActivity currentActivity = topActivity instanceof AppCompatActivity ? (AppCompatActivity) topActivity : null;

        // Without a stored last download there is nothing to recover. Combined-only beans, which
        // have no detail bean, are also skipped below.
        GameDownloadBean DownloadBean = (GameDownloadBean) CacheDiskUtils.getInstance().getSerializable("last_game_download_info");
        if (DownloadBean == null) {
            return;
        }
        GameDetailBean gameDetailBean = DownloadBean.getGameDetailBean();

        if (gameDetailBean == null) {
            return;
        }
        // The cached blocks are marked while they are still in blockDataMap; cancelDownloadTask
        // below deletes their rows and removes them from the maps.
        markWaiting(gameDetailBean.getApk_name(), gameDetailBean.isBlackStart() ? 1 : 2);
        deleteGameFiles(gameDetailBean);
        cancelDownloadTask(gameDetailBean.getApk_name(), gameDetailBean.isBlackStart() ? 1 : 2);
        // Removing the cache key stops resumeLastDownload from offering this download again. The
        // reload dialog keeps its own reference to the bean.
        CacheDiskUtils.getInstance().remove("last_game_download_info");

        // The dialog is posted to the UI thread and is skipped when the top activity captured
        // earlier was not an AppCompatActivity.
        ThreadUtils.runOnUiThread(()->{
            if (currentActivity != null) {
                showReloadDialog(currentActivity, gameDetailBean, DownloadBean);
            }
        });
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static FeDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FeDownloadManager.class) {
                if (instance == null) {
                    instance = new FeDownloadManager();
                }
            }
        }
        return instance;
    }

    private void deleteGameFiles(GameDetailBean gameDetailBean) {
        // Resets the stored status, then deletes the virtual OBB directory, the virtual app
        // directory (which holds the package info file) and the local APK path that
        // FileBlockDownloadTask uses.
        DownloadStatusUtils.resetStatus(gameDetailBean.getApk_name(), gameDetailBean.isBlackStart() ? 1 : 2);
        FileUtils.deleteDir(BEnvironment.getAppVirtualObbDir(gameDetailBean.getApk_name()));
        com.blankj.utilcode.util.FileUtils.delete(BEnvironment.getAppDir(gameDetailBean.getApk_name()));
        com.blankj.utilcode.util.FileUtils.delete(FileBlockDownloadTask.getLocalApkPath(gameDetailBean.getApk_name()));
    }


    /**
     * Only result code 200 restarts the download. A detail bean with an empty H5 link uses the
     * block download; any other detail bean or a combined-only bean uses the combined-file
     * download; a bean with neither does nothing.
     */
    private void onRetryDialogResult(GameDetailBean gameDetailBean, GameDownloadBean DownloadBean, Object data, int ac) {
        if (ac != 200) {
            return;
        }
        if (gameDetailBean != null) {

            if (TextUtils.isEmpty(gameDetailBean.getH5Link())) {
                startHeadDownload(DownloadBean);
            } else {
                startGameDownload(DownloadBean);
            }
        } else if (DownloadBean.getCombinedDetailBean() != null) {
            startGameDownload(DownloadBean);
        }
    }

    private void showReloadDialog(final AppCompatActivity currentActivity, GameDetailBean gameDetailBean, GameDownloadBean DownloadBean) {
        // A dialog cannot be shown before the activity is STARTED, so the observer waits. On the
        // first event where the state reaches STARTED, it removes itself, so the dialog appears
        // once.
        if (!currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            currentActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        currentActivity.getLifecycle().removeObserver(this);
                        DialogHelper.showCustomButtonTitleDialog(currentActivity, "温馨提示", "游戏加载异常,请选择重新加载方可体验游戏", "取消", "重新加载", (data, ac) -> {
                            if (ac != 200) {
                                return;
                            }
                            if (gameDetailBean != null) {
                                if (TextUtils.isEmpty(gameDetailBean.getH5Link())) {
                                    startHeadDownload(DownloadBean);
                                } else {
                                    startGameDownload(DownloadBean);
                                }
                            } else if (DownloadBean.getCombinedDetailBean() != null) {
                                startGameDownload(DownloadBean);
                            }
                        });
                    }
                }
            });
        } else {
            // When the activity is already started, the dialog shows at once and its result goes
            // through onRetryDialogResult, which restarts the same way as the deferred path.
            DialogHelper.showCustomButtonTitleDialog(currentActivity, "温馨提示", "游戏加载异常,请选择重新加载方可体验游戏", "取消", "重新加载", (data, ac) ->
                    onRetryDialogResult(gameDetailBean, DownloadBean, data, ac));
        }
    }

    private void showInstallDialog(final AppCompatActivity currentActivity, GameDownloadBean DownloadBean, boolean gimOrNot, String filePath) {
        // Same STARTED wait as showReloadDialog. Once started, the method calls itself and takes
        // the immediate branch.
        if (!currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            currentActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (currentActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        currentActivity.getLifecycle().removeObserver(this);
                        // Once started, the same dialog as on the immediate path.
                        showInstallDialog(currentActivity, DownloadBean, gimOrNot, filePath);
                    }

                }
            });
        } else {
            // The dialog's result code 200 confirms. Any other code leaves the file uninstalled.
            DialogHelper.showDownloadSuccessDialog(currentActivity, DownloadBean.getIcon(), DownloadBean.getName(), (data, ac) -> {
                if (ac != 200) {
                    return;
                }
                if (gimOrNot) {
                    // With a GIM config and install way 292, the APK is copied under the game id
                    // instead of being installed. Otherwise pkg_type 3 or 4 installs as XAPK,
                    // other detail beans install as a plain app, and beans without a detail bean
                    // install the APK file directly.
                    if (GameGimManager.getInstance().getGameGim() != null && GameGimManager.getInstance().getInstallWay() == 292) {
                        File apkFile = new File(filePath);
                        ApkCopyHelper.copyApk(apkFile, String.valueOf(DownloadBean.getGameId()));
                    } else {
                        GameDetailBean gameDetail = DownloadBean.getGameDetailBean();
                        if (gameDetail != null) {
                            if (gameDetail.getPkg_type() == 3 || gameDetail.getPkg_type() == 4) {
                                AppUtils.installXapk(currentActivity, filePath);
                            } else {
                                io.melrevan.virtualapp.utils.AppUtils.installApp(filePath);
                            }
                        } else {
                            File apkFile = new File(filePath);
                            AppUtils.installApk(apkFile);
                        }
                    }
                    // The bean is stored under "latest_download_local_game_info" after either
                    // install route on this branch.
                    CacheDiskUtils.getInstance().put("latest_download_local_game_info", DownloadBean);

                } else if (DownloadBean.getGameDetailBean() != null && DownloadBean.getGameDetailBean().isLemuroidGame()) {
                    GameDetailBean gameDetailBean = DownloadBean.getGameDetailBean();
                    DownloadStatusUtils.resetStatus(gameDetailBean.getApk_name(), 1);
                    FeDownloadManager feDownloadManager = FeDownloadManager.getInstance();
                    if (!feDownloadManager.isPluginDownloading("lemuroid_core_" + gameDetailBean.getGameId()) && !feDownloadManager.isPluginDownloading("lemuroid_plugin_" + gameDetailBean.getGameId())) {
                        ArchiveManager.getInstance().startLemuroidGame(currentActivity, gameDetailBean);
                    } else {
                        ToastUtil.show("游戏核心文件下载解压中 请稍后再试");
                    }

                } else {
                    // Any other bean on this branch is handed to an ApkInstallTask prepared with
                    // the activity and bean.
                    ApkInstallTask apkInstallTask = new ApkInstallTask(currentActivity, DownloadBean).prepare();
                    apkInstallTask.installApk(filePath);
                }
            });
            // The last-download key is cleared as soon as the dialog opens, before the user
            // answers, so a restart will not offer this download again.
            CacheDiskUtils.getInstance().remove("last_game_download_info");
        }
    }

    /**
     * The key must use the composite form (package name followed by fileAttrs), or onComplete,
     * cancelDownloadTask, markWaiting and saveDownloadTask will not find the list.
     * ConcurrentHashMap rejects a null list with NullPointerException.
     */
    public void setBlockData(String pkgName, List<BlockData> blockData) {
        blockDataMap.remove(pkgName);
        blockDataMap.put(pkgName, blockData);
    }

    /**
     * Duplicates are detected with the bean's equals, so an equal bean added twice is kept once.
     */
    public synchronized void addGameDownload(GameDownloadBean combinedDetailBean) {
        if (!gameDownloads.contains(combinedDetailBean)) {
            gameDownloads.add(combinedDetailBean);
        }
    }

    /**
     * 恢复软件被暂停的下载列表的更新
     */
    public void resumeLastDownload(final Activity activity) {
        // Resuming needs both the last game and a stored download bean, plus a persisted BlockData
        // row for its package. fileAttrs is the stored bean's: 1 for a black-start game, else 2.
        final MyGameBean myGameBean = GameDatabase.getInstance().getLastGame();

        final GameDownloadBean DownloadBean = (GameDownloadBean) CacheDiskUtils.getInstance().getSerializable("last_game_download_info");

        if (myGameBean == null || DownloadBean == null) {
            return;
        }
        int lastFileAttrs = DownloadBean.getGameDetailBean() != null && DownloadBean.getGameDetailBean().isBlackStart() ? 1 : 2;
        // Resuming needs at least one persisted BlockData row; if saveDownloadTask never stored
        // the package's blocks, nothing is offered.
        BlockData blockData = new Select()
                .from(BlockData.class)
                .where("pkgName=? AND fileAttrs=?", myGameBean.getPackageName(), lastFileAttrs)
                .executeSingle();
        if (blockData == null) {
            return;
        }

        // Stage 10 shows the download-success dialog, stage 13 does nothing, and any other stage
        // resumes the download.
        int stage = DownloadStatusUtils.getStatus(myGameBean.getPackageName(), lastFileAttrs);
        if (stage == 10) {
            // On confirm, Lemuroid games follow the same core/plugin check as showInstallDialog;
            // other games are handed to DownloadManager.startGame.
            DialogHelper.showDownloadSuccessDialog(activity, DownloadBean.getIcon(), DownloadBean.getName(), (data, ac) -> {
                if (ac != 200) {
                    return;
                }
                if (DownloadBean.getGameDetailBean() != null && DownloadBean.getGameDetailBean().isLemuroidGame()) {
                    GameDetailBean gameDetailBean = DownloadBean.getGameDetailBean();
                    DownloadStatusUtils.resetStatus(gameDetailBean.getApk_name(), 1);
                    FeDownloadManager feDownloadManager = FeDownloadManager.getInstance();
                    if (!feDownloadManager.isPluginDownloading("lemuroid_core_" + gameDetailBean.getGameId()) && !feDownloadManager.isPluginDownloading("lemuroid_plugin_" + gameDetailBean.getGameId())) {
                        ArchiveManager.getInstance().startLemuroidGame(activity, gameDetailBean);
                    } else {
                        ToastUtil.show("游戏核心文件下载解压中 请稍后再试");
                    }

                } else {
                    DownloadManager.getInstance().startGame(activity, DownloadBean, true);
                }

            });
            // The key is removed right after the dialog opens, whatever the user chooses.
            CacheDiskUtils.getInstance().remove("last_game_download_info");
            return; // 等待用户去操作
        } else if (stage != 13) {
            // The network type comes from stored settings, not the live connection. Only the
            // NETWORK_WIFI setting resumes without asking.
            NetworkUtils.NetworkType netType = SettingsStore.getInstance(AppContext2.getApplication()).getNetworkType();
            if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                GameDetailBean gameDetailBean = DownloadBean.getGameDetailBean();
                if (gameDetailBean != null) {

                    if (TextUtils.isEmpty(gameDetailBean.getH5Link())) {
                        // Without an H5 link, Lemuroid games and pkg_type 3 or 4 prepare their
                        // core and use the combined-file download; other games use the block
                        // download. H5 games and combined-only beans use the combined-file
                        // download.
                        if (gameDetailBean.isLemuroidGame() || gameDetailBean.getPkg_type() == 4 || gameDetailBean.getPkg_type() == 3) {
                            ArchiveManager.getInstance().prepareCore(gameDetailBean);
                            startGameDownload(DownloadBean);
                        } else {
                            startHeadDownload(DownloadBean);
                        }
                    } else {
                        startGameDownload(DownloadBean);
                    }
                } else if (DownloadBean.getCombinedDetailBean() != null) {
                    startGameDownload(DownloadBean);
                }

            } else {
                // The connectivity check runs on a background executor. With no connection nothing
                // happens; otherwise the paused dialog is posted through Platform.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isConnected()) {
                            Platform.get().execute(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.showDownloadPausedDialog(activity, DownloadBean, new ResultCallback<GameDownloadBean>() {
                                        @Override
                                        public void onResult(GameDownloadBean data, int ac) {
                                            if (ac != 200) {
                                                // Declining reloads every block row for the package
                                                // and fileAttrs and saves the rows whose state is 14
                                                // as 13. Rows in other states are left unchanged.
                                                int fileAttrs = data.getGameDetailBean() != null && data.getGameDetailBean().isBlackStart() ? 1 : 2;
                                                List<BlockData> tempBlockData = new Select()
                                                        .from(BlockData.class)
                                                        .where("pkgName=?AND fileAttrs=?", data.getPackageName(), fileAttrs)
                                                        .execute();
                                                if (tempBlockData != null && tempBlockData.size() > 0) {
                                                    for (BlockData temp : tempBlockData) {
                                                        if (temp.getdlState() == 14) {
                                                            temp.setdlState(13);
                                                            temp.save();
                                                        }
                                                    }
                                                }

                                                return;
                                            }

                                            GameDetailBean gameDetailBean = data.getGameDetailBean();
                                            if (gameDetailBean != null) {
                                                if (TextUtils.isEmpty(gameDetailBean.getH5Link())) {
                                                    if (gameDetailBean.isLemuroidGame() || gameDetailBean.getPkg_type() == 4 || gameDetailBean.getPkg_type() == 3) {
                                                        ArchiveManager.getInstance().prepareCore(gameDetailBean);
                                                        startGameDownload(DownloadBean);
                                                    } else {
                                                        startHeadDownload(DownloadBean);
                                                    }
                                                } else {
                                                    startGameDownload(data);
                                                }
                                            } else if (data.getCombinedDetailBean() != null) {
                                                startGameDownload(data);
                                            }

                                        }
                                    });
                                }
                            });
                        }
                    }
                });

            }
        }
    }

    /**
     * 继续下载
     */
    public void resumeDownloads() {
        if (headTasks.size() > 0) {

            // Start methods keep headTasks at one entry or none, so headTasks.get(0) below is the
            // task being matched.
            for (final BaseDownloadTask task : headTasks) {

                for (final GameDownloadBean downloadBean : gameDownloads) {

                    if (downloadBean.getPackageName().equals(task.packageName)) {
                        final Activity activity = ActivityUtils.getTopActivity();
                        // Without a live activity there is no dialog host, so the task is
                        // re-queued at once, the same as on Wi-Fi.
                        if (activity == null || !ActivityUtils.isActivityAlive(activity)) {
                            for (BaseDownloadTask headTask : headTasks) {
                                markWaiting(headTask.packageName, headTask.fileAttrs);
                            }
                            // The task is queued again only when the first head task is not
                            // running, so a running download is not duplicated.
                            if (!headTasks.get(0).running) {
                                downloadQueue.enqueue(task);
                                gameDownloads.remove(downloadBean);
                            }
                            // This break ends the loop over the plain ArrayList gameDownloads
                            // right after a removal, which a for-each over that list does not
                            // survive.
                            break;
                        }
                        NetworkUtils.NetworkType netType = SettingsStore.getInstance(activity).getNetworkType();
                        // Not on mobile data, or the stored setting is Wi-Fi: resume without
                        // asking. Mobile data with any other setting shows the paused dialog
                        // instead.
                        if (!NetworkUtils.isMobileData() || netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                            for (BaseDownloadTask headTask : headTasks) {
                                markWaiting(headTask.packageName, headTask.fileAttrs);
                            }
                            if (!headTasks.get(0).running) {
                                downloadQueue.enqueue(task);
                                gameDownloads.remove(downloadBean);
                            }
                            break;
                        } else {
                            Platform.get().execute(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.showDownloadPausedDialog(activity, downloadBean, new ResultCallback<GameDownloadBean>() {
                                        @Override
                                        public void onResult(GameDownloadBean data, int ac) {
                                            if (ac != 200) {
                                                return;
                                            }
                                            for (BaseDownloadTask headTask : headTasks) {
                                                markWaiting(headTask.packageName, headTask.fileAttrs);
                                            }
                                            if (!headTasks.get(0).running) {
                                                downloadQueue.enqueue(task);
                                                gameDownloads.remove(data);
                                            }
                                        }
                                    });
                                }
                            });
                            // Returns after posting the dialog, so later head tasks are not
                            // checked until the user answers.
                            return;
                        }
                    }
                }
            }
        }
    }

    public void removeListener(DownloadListener listenerNotify) {
        listeners.remove(listenerNotify);
    }

    /**
     * 取消下载任务逻辑
     */
    public void cancelDownloadTask(String pkgName, int fileAttrs) {
        // Child lists are keyed by package, block type and fileAttrs. The rows of each child and
        // of each block are deleted from the database before the map entries are dropped.
        List<BlockData> bds = blockDataMap.get(pkgName + fileAttrs);
        if (bds != null) {
            for (BlockData bd : bds) {
                List<BlockChildData> blockChildDatas = blockChildDataMap.remove(pkgName + bd.getType() + fileAttrs);
                if (blockChildDatas != null) {
                    for (BlockChildData blockChildData : blockChildDatas) {
                        blockChildData.delete();
                    }
                }
                bd.delete();
            }
            for (BlockData blockData : bds) {
                blockChildDataMap.remove(pkgName + blockData.getType() + fileAttrs);
            }
        }
        blockDataMap.remove(pkgName + fileAttrs);
        int position = -1;
        // Only the first head task matching both package and fileAttrs is removed. An unknown
        // package leaves headTasks unchanged.
        for (int i = 0; i < headTasks.size(); i++) {
            if (headTasks.get(i).packageName.equals(pkgName) && headTasks.get(i).fileAttrs == fileAttrs) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            return;
        }
        headTasks.remove(position);
    }

    /**
     * 保存下载记录
     */
    public synchronized void saveDownloadTask() {
        // Saves only the blocks of the first head task, but every child-block list in the map,
        // whatever its package. With no head task, nothing is saved.
        if (!headTasks.isEmpty() && headTasks.get(0) != null) {
            BaseDownloadTask task = headTasks.get(0);
            List<BlockData> bds = blockDataMap.get(task.packageName + task.fileAttrs);
            if (bds != null) {
                for (BlockData bd : bds) {
                    bd.save();
                    Slog.i("saveDownTaskToDataBase", "blockData-" + bd.getdlState());
                }
            }
            // Child lists are found by walking every key in blockChildDataMap, not by the head
            // task's key, so children of other packages are saved too.
            for (String key : blockChildDataMap.keySet()) {
                List<BlockChildData> blockChildDatas = blockChildDataMap.get(key);
                if (blockChildDatas != null) {
                    for (BlockChildData bcd : blockChildDatas) {
                        bcd.save();
                    }
                }
            }
        }
    }

    public void setCallback(InstallPermissionCallback callback) {
        // Replaces any earlier callback; null switches install-permission requests off and sends
        // unknown-source requests to the OBB helper.
        this.callback = callback;
    }

    /**
     * Asks the user for access to the OBB folders that games' data goes into.
     */
    public ObbPermissionHelper getObbPermissionHelper() {
        // Used by onUnknownSourcesRequired when no callback is registered.
        return obbPermissionHelper;
    }

    /**
     * 弹出安装提示框
     */
    public void showInstallPrompt(final AppCompatActivity currentActivity, final String filePath, final GameDownloadBean DownloadBean, final boolean gimOrNot) {

        // Runs on the main thread, since the dialog code registers lifecycle observers and shows
        // dialogs there. Callers on any thread can use this method.
        ThreadUtils.runOnUiThread(()->{
            showInstallDialog(currentActivity, DownloadBean, gimOrNot, filePath);
        });
    }

    /**
     * 游戏下载
     */
    public synchronized void startGameDownload(GameDownloadBean DownloadBean) {
        // An empty URL is reported as 9003 to every listener; nothing is queued and the cached
        // last download stays as it was.
        if (TextUtils.isEmpty(DownloadBean.getUrl())) {
            listenerNotifier.onError(9003, "下载链接格式不正确！");
            return;
        }

        // Only a restarted download, with reTry above 0, reports the URL to AnalyticsLogger.
        if (DownloadBean.getReTry() > 0) {
            AnalyticsLogger.reportRetry(DownloadBean.getGameId(), DownloadBean.getUrl());
        }
        // All current head tasks are marked first. For the same package with a running task,
        // nothing new is queued; otherwise headTasks is cleared and the new task replaces the old
        // one.
        if (headTasks.size() > 0) {
            // 优先进入队列
            for (BaseDownloadTask task : headTasks) {
                markWaiting(task.packageName, task.fileAttrs);
            }
            BaseDownloadTask task = headTasks.get(0);
            if (DownloadBean.getPackageName().equals(task.packageName)) {
                if (!task.running) {
                    // 放到队列
                    headTasks.clear();
                    CombinedFileDownloadTask combinedFragmentDownloadTask = new CombinedFileDownloadTask(DownloadBean);
                    headTasks.add(combinedFragmentDownloadTask);
                    downloadQueue.enqueue(combinedFragmentDownloadTask);
                }
            } else {
                // 优先进入队列
                headTasks.clear();
                CombinedFileDownloadTask combinedFragmentDownloadTask = new CombinedFileDownloadTask(DownloadBean);
                headTasks.add(combinedFragmentDownloadTask);
                downloadQueue.enqueue(combinedFragmentDownloadTask);
            }
        } else {
            CombinedFileDownloadTask combinedFragmentDownloadTask = new CombinedFileDownloadTask(DownloadBean);
            headTasks.add(combinedFragmentDownloadTask);
            downloadQueue.enqueue(combinedFragmentDownloadTask);
        }
        // Written on every path past the URL check, including when a running task for the same
        // package meant nothing new was queued.
        CacheDiskUtils.getInstance().put("last_game_download_info", DownloadBean);
    }

    /**
     * 插件之类的下载
     */
    public void startPluginDownload(PluginDownloadBean bean, PluginDownloadCallback callback) {
        // A bean with the same package name and save path as one in flight is ignored, and its
        // callback is never called.
        for (PluginDownloadBean pluginBean : pluginTasks) {
            if (bean.getPackageName().equals(pluginBean.getPackageName()) && bean.getSavePath().equals(pluginBean.getSavePath())) {
                return;
            }
        }

        // The wrapper removes the bean from pluginTasks before forwarding success or failure. A
        // pause keeps the bean listed, so isPluginDownloading stays true.
        PluginDownloadTask pluginDownloadTask = new PluginDownloadTask(bean, new PluginDownloadCallback() {
            @Override
            public void onSuccess(PluginDownloadBean bean) {
                pluginTasks.remove(bean);
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }

            @Override
            public void onFailed(PluginDownloadBean bean) {
                pluginTasks.remove(bean);
                if (callback != null) {
                    callback.onFailed(bean);
                }
            }

            @Override
            public void onPause() {
                if (callback != null) {
                    callback.onPause();
                }
            }
        });
        // The bean is listed before the task is queued, so isPluginDownloading reports it from
        // that moment.
        pluginTasks.add(bean);
        downloadQueue.enqueue(pluginDownloadTask);
    }

    public void addListener(DownloadListener listenerNotify) {
        // Duplicates are detected with the listener's equals, so each listener hears each event
        // once.
        if (!listeners.contains(listenerNotify)) {
            listeners.add(listenerNotify);
        }
    }

    public synchronized void startHeadDownload(GameDownloadBean DownloadBean) {

        // Same URL check and error 9003 as startGameDownload; nothing is queued.
        if (TextUtils.isEmpty(DownloadBean.getUrl())) {
            listenerNotifier.onError(9003, "下载链接格式不正确！");
            return;
        }

        if (DownloadBean.getReTry() > 0) {
            AnalyticsLogger.reportRetry(DownloadBean.getGameId(), DownloadBean.getUrl());
        }

        // Same replacement rules as startGameDownload, but the queued task is a
        // FileBlockDownloadTask.
        if (headTasks.size() > 0) {
            // 优先进入队列
            for (BaseDownloadTask task : headTasks) {
                markWaiting(task.packageName, task.fileAttrs);
            }
            BaseDownloadTask task = headTasks.get(0);
            if (DownloadBean.getPackageName().equals(task.packageName)) {
                Slog.i("777777", "-----------------------------------------------------------");
                if (!task.running) {
                    // 放到队列
                    headTasks.clear();
                    Slog.i("777777", "add DownloadHeadInfo Task:");
                    FileBlockDownloadTask fileBlockDownloadTask = new FileBlockDownloadTask(DownloadBean);
                    headTasks.add(fileBlockDownloadTask);
                    downloadQueue.enqueue(fileBlockDownloadTask);
                }
            } else { // 优先进入队列
                headTasks.clear();
                Slog.i("777777", "-----------------------------------------------------------");
                Slog.i("777777", "add new DownloadHeadInfo Task:");
                FileBlockDownloadTask fileBlockDownloadTask = new FileBlockDownloadTask(DownloadBean);
                headTasks.add(fileBlockDownloadTask);
                downloadQueue.enqueue(fileBlockDownloadTask);
            }
        } else {
            Slog.i("Download", "DownloadHeadInfoTask: new task");
            FileBlockDownloadTask fileBlockDownloadTask = new FileBlockDownloadTask(DownloadBean);
            headTasks.add(fileBlockDownloadTask);
            downloadQueue.enqueue(fileBlockDownloadTask);
        }

        // 记录最后一次下载游戏
        CacheDiskUtils.getInstance().put("last_game_download_info", DownloadBean);
    }

    /**
     * 获取当前下载任务的子 区块数据
     */
    public List<BlockChildData> getBlockChildData(String pkgName) {
        // Despite the parameter name, the key must be the composite package, type and fileAttrs
        // string used in blockChildDataMap.
        return blockChildDataMap.get(pkgName);
    }

    /**
     * 下载任务生成的区块数据
     */
    public void setBlockChildData(String pkgName, List<BlockChildData> blockData) {
        // The key must use the same composite form as the rest of this class. A null list is
        // rejected by ConcurrentHashMap.
        blockChildDataMap.remove(pkgName);
        blockChildDataMap.put(pkgName, blockData);
    }

    /**
     * 获取下载任务的区块数据
     */
    public List<BlockData> getBlockData(String pkgName) {
        // The key is package name followed by fileAttrs, for example "p2" for a non-black-start
        // game.
        return blockDataMap.get(pkgName);
    }

    public DownloadCallback getListenerNotifier() {
        // Tasks report through this callback; calling its methods reaches every registered
        // listener.
        return listenerNotifier;
    }

    /**
     * 获取下载任务的虚拟队列
     */
    public List<BaseDownloadTask> getHeadTasks() {
        // Returns the live list, so changes made by callers change the manager's own head-task
        // state.
        return headTasks;
    }

    public boolean isPluginDownloading(String pkgName) {
        boolean result = false;
        // Matches the package name only; the save path that startPluginDownload also compares is
        // ignored here.
        for (PluginDownloadBean pluginBean : pluginTasks) {
            if (pkgName.equals(pluginBean.getPackageName())) {
                result = true;
                break;
            }
        }

        return result;
    }

    public synchronized void markWaiting(String pkgName, int fileAttrs) {
        // Sets state 13 only on the cached BlockData objects; nothing is written to the database
        // until saveDownloadTask saves them.
        List<BlockData> bds = blockDataMap.get(pkgName + fileAttrs);
        if (bds != null) {
            for (BlockData bd : bds) {
                bd.setdlState(13);
            }
        }
    }
}
