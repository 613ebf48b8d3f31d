package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.io.virtual.models.InstalledTask;

import java.io.File;

import app.install.loader.AppInfoCache;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.download.strategy.CombinedFileDownloadTask;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.utils.ApkInstallTask;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.LocalRecordUtil;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

/**
 * Starts a game from its download bean, the way the game is given to this device: a game the
 * install allow-list lets install on the device (appStart 2, or 3 when not started in the
 * sandbox), and a combined game, runs as an app of the device; every other game runs in the
 * virtual engine. An emulator game starts through its emulator.
 */
public class DownloadManager {
    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /** Starts the game: see startGame, installing its downloaded package when needed. */
    public void launchGame(Activity activity, GameDownloadBean bean) {
        startGame(activity, bean, true);
    }

    /**
     * Starts the game when it is installed. Otherwise, with install set, its downloaded package is
     * installed (on the device through the system installer, or into the engine, which then
     * starts it, also when the engine holds an older version); without install, or when no valid
     * package is there, it is downloaded.
     */
    public void startGame(Activity activity, GameDownloadBean bean, boolean install) {
        GameDetailBean detail = bean.getGameDetailBean();
        String packageName = bean.getPackageName();
        if (detail != null && detail.isLemuroidGame()) {
            ArchiveManager.getInstance().startLemuroidGame(activity, detail);
            return;
        }
        boolean onDevice = detail == null || detail.getAppStart() == 2 || detail.getAppStart() == 3 && !detail.isBlackStart();
        if (onDevice) {
            if (com.blankj.utilcode.util.AppUtils.isAppInstalled(packageName)) {
                com.blankj.utilcode.util.AppUtils.launchApp(packageName);
                return;
            }
            boolean xapk = detail != null && (detail.getPkg_type() == 3 || detail.getPkg_type() == 4);
            String path = detail == null ? CombinedFileDownloadTask.getCombinedFilePath(packageName)
                    : xapk ? FileBlockDownloadTask.getLocalXapkPath(packageName)
                    : FileBlockDownloadTask.getLocalApkPath(packageName);
            if (install && xapk && new File(path).isFile()) {
                AppUtils.installXapk(activity, path);
            } else if (install && !xapk && AppUtils.isValidApk(path)) {
                AppUtils.installApk(new File(path));
            } else {
                download(bean);
            }
            return;
        }
        InstalledTask task = AppInfoCache.getInstance().getApp(packageName);
        InstalledAppInfo installed = BlackBoxCore.get().getInstalledAppInfo(packageName, 0);
        boolean outdated = installed != null && detail != null && installed.versionCode < detail.getVersionCode();
        String baseApk = BEnvironment.getBaseApkDir(packageName).getAbsolutePath();
        if (install && (task == null || outdated) && AppUtils.isValidApk(baseApk)) {
            new ApkInstallTask(activity, bean).prepare().installApk(baseApk);
        } else if (task != null) {
            new ApkInstallTask(activity, bean).prepare().launchInstalled(task);
        } else {
            download(bean);
        }
    }

    /**
     * Whether a game's flagged update is already fetched: a download of the game finished since,
     * as the recent-games row records it (game id and start mode, 1 sandbox or 2 device, under
     * "my_game_update_time_adjust_first_rank"), and that download is still on the device.
     */
    public boolean hasUpdated(String packageName, int gameId) {
        for (int fileAttrs = 1; fileAttrs <= 2; fileAttrs++) {
            if (LocalRecordUtil.hasRecord("my_game_update_time_adjust_first_rank", gameId + "_" + fileAttrs)
                    && DownloadStatusUtils.getStatus(packageName, fileAttrs) == 10) {
                return true;
            }
        }
        return false;
    }

    /** Queues the game's download as the download page does: in blocks, or whole for H5-linked and combined games. */
    private void download(GameDownloadBean bean) {
        GameDetailBean detail = bean.getGameDetailBean();
        if (detail != null && TextUtils.isEmpty(detail.getH5Link()) && detail.getPkg_type() != 3 && detail.getPkg_type() != 4) {
            FeDownloadManager.getInstance().startHeadDownload(bean);
        } else {
            FeDownloadManager.getInstance().startGameDownload(bean);
        }
    }
}
