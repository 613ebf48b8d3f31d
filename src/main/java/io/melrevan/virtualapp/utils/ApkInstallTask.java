package io.melrevan.virtualapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.ActivityUtils;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;

import java.util.List;

import app.install.InstallContract;
import app.install.InstallPresenterImpl;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import toast.window.ToastUtil;

/**
 * Installs a downloaded game into the virtual engine and starts it there, on one screen, through
 * the install presenter (app.install): installApk reads the APK, installs it and, once it is
 * installed, launches it; launchInstalled starts a game already installed. The app-start wait
 * dialog shows while it works.
 */
public class ApkInstallTask implements InstallContract.InstallView {
    private final Activity activity;
    private final GameDownloadBean downloadBean;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InstallContract.InstallPresenter presenter;
    private Dialog waitDialog;

    public ApkInstallTask(Activity activity, GameDownloadBean downloadBean) {
        this.activity = activity;
        this.downloadBean = downloadBean;
    }

    /** Binds the install presenter to this screen; returns this, for chaining. */
    public ApkInstallTask prepare() {
        if (presenter == null) {
            new InstallPresenterImpl(this);
        }
        return this;
    }

    public InstallContract.InstallPresenter getPresenter() {
        prepare();
        return presenter;
    }

    /** Installs the APK at path into the engine, then launches the game. */
    public void installApk(String path) {
        getPresenter().installFromFile(path);
    }

    /**
     * Launches a game installed in the engine. The game's id is left for the in-game plugin
     * (game_plugin_id), which reads it in the game's process.
     */
    public void launchInstalled(InstalledTask task) {
        if (downloadBean != null && downloadBean.getGameId() != 0) {
            MultiProcessSp.getInstance().putString("game_plugin_id", String.valueOf(downloadBean.getGameId()));
        }
        getPresenter().launchGame(task);
    }

    @Override
    public void attachPresenter(InstallContract.InstallPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadEnd() {
        dismissWaitDialog();
    }

    @Override
    public void showLoading() {
        if (waitDialog != null && waitDialog.isShowing() || !ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        waitDialog = DialogHelper.showAppStartWaitDialog(activity);
    }

    @Override
    public void postDelayed2(Runnable runnable, long duration) {
        handler.postDelayed(runnable, duration);
    }

    @Override
    public void onInstallSuccess(InstalledTask task) {
        launchInstalled(task);
    }

    @Override
    public void onGameReady(AppInstallInfo appData) {
        if (appData == null) {
            onError(new IllegalStateException("not a game package"));
            return;
        }
        getPresenter().installAndPrepare(new AppInfoLite(appData));
    }

    @Override
    public void onUninstallStart(GameModel game) {
    }

    @Override
    public void onError(Throwable e) {
        dismissWaitDialog();
        ToastUtil.show("游戏安装失败：" + e.getMessage());
    }

    @Override
    public void onGamesLoaded(List<GameModel> data) {
    }

    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        waitDialog = null;
    }
}
