package virtualapp.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ThreadUtils;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.FailedTask;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;
import com.io.virtual.models.PendingTask;
import com.io.virtual.ui.TaskExecutor;
import com.calromex.yunyou.R;

import app.install.loader.AppInfoCache;
import app.install.loader.AppListLoader;
import app.install.loader.AppListContract;

import io.melrevan.virtualapp.manager.LocalCloneDbManager;

import java.io.File;

import jonathanfinerty.once.Once;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstallResult;

import toast.window.ToastUtil;

/**
 * Drives the virtual app list for a presenter held in the field named view. refresh reloads the
 * installed virtual apps, showInstallResult installs behind a progress dialog, removeApp
 * uninstalls, and showAppDetails launches after a delay. Installs run as a TaskExecutor chain:
 * install, read the cache entry, pause about 1.5 seconds, mark the entry installed, report it to
 * the presenter, then dismiss the dialog.
 */
public class AppListView implements AppListContract.View2 {
    private AppListContract.Presenter view;
    private Activity activity;
    private AppListLoader installer;

    public AppListView(AppListContract.Presenter view) {
        this.view = view;
        this.activity = view.getActivity();
        this.installer = new AppListLoader(this.activity);
        view.attachPresenter(this);
    }

    /**
     * Shared by the callbacks of one install. task is set by the first done callback and read by
     * the last one. A nonzero pendingCount makes onInstalled wrap the task in a PendingTask.
     */
    static private class InstallState {
        private InstalledTask task;
        private int pendingCount;
    }

    @Override
    public String getDisplayName(String packageName) {
        return installer.resolveAlias(packageName);
    }

    @Override
    public void showInstallResult(final AppInfoLite info) {
        final InstallState state = new InstallState();
        ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getString(R.string.tip_add_local_apps));

        // A failed install throws in installBlocking, so the fail callback dismisses the dialog
        // and removes the package's clone record. On success, the first done callback reads the
        // cache and the second dismisses the dialog directly if the lookup found nothing.
        TaskExecutor.getInstance().runAsync(() -> installBlocking(info))
        .done(d -> state.task = AppInfoCache.getInstance().getApp(info.packageName))
        .fail(f -> {
            f.printStackTrace();
            dialog.dismiss();
            LocalCloneDbManager.getInstance().removeCloneGame(new FailedTask(info.packageName));
        })
        .done(d -> {
            if (state.task != null) onInstalled(state, dialog, d);
            else dialog.dismiss();
        });
    }

    // Keeps the progress dialog visible for at least 1.5 seconds before finishing
    private void runWithDelay(GameModel data, Dialog dialog) {
        TaskExecutor.getInstance().runAsync(() -> {
            // old is read just before dif, so dif is near zero and the sleep lasts nearly the full
            // 1500 ms.
            long old = System.currentTimeMillis();
            long dif = System.currentTimeMillis() - old;
            if (dif < 1500) {
                try {
                    Thread.sleep(1500 - dif);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).done(r -> finishLaunch(data, dialog, r));
    }

    @Override
    public void showAppDetails(GameModel app) {
        try {
            view.onLaunchStarting();
            // The presenter is told first, and launchApk runs 500 ms later on the UI thread. The
            // try only covers scheduling, not the delayed launch.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    int id = app.getUserId();
                    String packageName = app.getPackageName();
                    BlackBoxCore.get().launchApk(packageName, id);
                }
            }, 500);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMessage(String path) {
        installer.loadApkFileAsync(activity, new File(path)).done(new org.jdeferred.DoneCallback<AppInstallInfo>() {
            @Override
            public void onDone(AppInstallInfo result) {

            }
        });

    }

    @Override
    public void removeApp(GameModel data) {
        // The presenter is updated before the dialog appears; the dialog is dismissed whether the
        // uninstall succeeds or fails.
        view.onAppUpdated(data);
        ProgressDialog dialog = ProgressDialog.show(activity, activity.getString(R.string.tip_delete), data.getName());
        TaskExecutor.getInstance().runAsync(() -> removeApp2(data))
        .fail(f -> dialog.dismiss())
        .done(d -> dialog.dismiss());
    }

    @Override
    public void refresh() {
        view.onReloadStarting();
        installer.loadVirtualAppsAsync()
        .done(view::onAppsLoaded)
        .fail(view::onLoadFailed);
    }

    @Override
    public int getCount() {
        return BlackBoxCore.get().getInstalledPackages(0, 0).size();
    }

    @Override
    public void start() {
        refresh();
        // Marks the add-app guide key done on the first start, so later starts find it already
        // done.
        if (!Once.beenDone(VirtualAppConstants.ADD_APP_GUIDE_KEY)) {
            Once.markDone(VirtualAppConstants.ADD_APP_GUIDE_KEY);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void showApp(GameModel data) {
    }

    private void installBlocking(AppInfoLite lite) {
        InstallResult result = installer.installApp(lite);
        // The error is shown as a toast before throwing, and the exception routes the promise
        // chain to its fail callback.
        if (!result.success) {
            ToastUtil.showError(result.msg);
            throw new IllegalStateException("error : " + result.msg);
        }
    }

    private void onInstalled(InstallState state, ProgressDialog dialog, Void v) {
        // With a zero count the cached InstalledTask is used as is; otherwise it is wrapped with
        // the count. Either way installing is set before the delay.
        if (state.pendingCount == 0) {
            GameModel data = state.task;
            data.installing = true;
            runWithDelay(data, dialog);
        } else {
            GameModel data = new PendingTask(state.task, state.pendingCount);
            data.installing = true;
            runWithDelay(data, dialog);
        }
    }

    private void removeApp2(GameModel data) {
        installer.uninstallApp(data.getPackageName(), data.getUserId());
    }

    private void finishLaunch(GameModel data, Dialog dialog, Void v) {
        // Both task types get the same flag changes; any other GameModel is passed on unchanged.
        if (data instanceof InstalledTask) {
            InstalledTask task = (InstalledTask) data;
            task.installing = false;
            task.installed = true;
        } else if (data instanceof PendingTask) {
            PendingTask task = (PendingTask) data;
            task.installing = false;
            task.installed = true;
        }
        view.onAppClicked(data);
        view.onAppRemoved(data);
        // The dialog is only dismissed while the activity is still alive, because dismissing one
        // whose activity has finished can throw.
        if (com.blankj.utilcode.util.ActivityUtils.isActivityAlive(activity) && dialog != null) {
            dialog.dismiss();
        }
    }
}
