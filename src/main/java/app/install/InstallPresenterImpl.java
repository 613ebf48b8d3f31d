/*
 * Drives install, launch and uninstall of apps inside the BlackBox virtual environment and reports
 * results back to an InstallView. Each action runs its work through TaskExecutor or the loader's
 * async calls, then hands results to view callbacks in done or fail handlers. Installing is a
 * three-step chain: install the archive, look up the cached app info, then show the result and
 * mark it installed about 1.5 seconds later. The presenter registers itself with the view in the
 * constructor, so the view can call back into it straight after construction.
 */
package app.install;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.ThreadUtils;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;
import com.io.virtual.models.PendingTask;
import com.io.virtual.ui.TaskExecutor;

import app.install.InstallContract.InstallPresenter;
import app.install.InstallContract.InstallView;
import app.install.loader.AppInfoCache;
import app.install.loader.AppListLoader;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.utils.Analytics;
import io.melrevan.virtualapp.utils.EventLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import toast.window.ToastUtil;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstallResult;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

public class InstallPresenterImpl implements InstallPresenter {

    private InstallView view;
    private AppListLoader installer;
    private Activity activity;
    /**
     * Milliseconds to wait before launching, fixed at construction: 500 on Android Q and later,
     * 1000 otherwise.
     */
    private final int launchDelay;

    /**
     * Carries the installed app between the callbacks of one installAndPrepare chain; state 0
     * means a normal successful install, any other value wraps the app in a PendingTask.
     */
    private static class InstallState {
        private InstalledTask game;
        private int state;
    }

    /**
     * Takes the Activity from the view and attaches itself, so the view must be able to supply its
     * Activity before any presenter exists.
     */
    public InstallPresenterImpl(InstallView view) {
        this.view = view;
        this.activity = view.getActivity();
        this.installer = new AppListLoader(activity);
        view.attachPresenter(this);

        //安卓Q使用更短的启动延迟
        launchDelay = BuildCompat.isQ() ? 500 : 1000;
    }

    /**
     * Sleeps on a background thread and then clears the installing flag and sets installed on the
     * given model, whichever of the two task types it is.
     */
    private void waitAndMark(GameModel data) {
        TaskExecutor.getInstance().runAsync(() -> {
            long now = System.currentTimeMillis();
            // Both timestamps are taken back to back, so s is close to 0 and the sleep lasts
            // roughly the full 1500 ms.
            long s = System.currentTimeMillis() - now;
            if (s < 1500) {
                try {
                    Thread.sleep(1500 - s);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).done(v -> {
            // Any other GameModel type is left untouched.
            if (data instanceof InstalledTask) {
                InstalledTask g = (InstalledTask) data;
                g.installing = false;
                g.installed = true;
            } else if (data instanceof PendingTask) {
                PendingTask p = (PendingTask) data;
                p.installing = false;
                p.installed = true;
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread; on failure it shows the installer's message and
     * throws, so the async task ends with an exception instead of a result.
     */
    private void installApp(AppInfoLite data) {
        InstallResult ex = installer.installApp(data);
        if (!ex.success) {
            ToastUtil.showToast(ex.msg);
            throw new IllegalStateException("error: " + ex.msg);
        }
    }

    /**
     * The Void result is not used; only the state held in installState decides the path.
     */
    private void onInstallDone(InstallState installState, Void res) {
        if (installState.state == 0) {
            InstalledTask g = installState.game;
            g.installing = true;
            waitAndMark(g);
            view.onInstallSuccess(g);
        } else {
            // For a nonzero state, no success callback reaches the view; the pending task is only
            // marked after the delay.
            PendingTask p = new PendingTask(installState.game, installState.state);
            p.installing = true;
            waitAndMark(p);
        }
    }

    /**
     * Uninstalls only the copy belonging to the model's virtual user id, not every user's copy.
     */
    private void uninstallApp(GameModel data) {
        installer.uninstallApp(data.getPackageName(), data.getUserId());
    }

    @Override
    public String getAppPath(String packageName) {
        // Returns whatever the loader resolves for the package name, with no further lookup here.
        return installer.resolveAlias(packageName);
    }

    @Override
    public void installAndPrepare(AppInfoLite data) {
        // A fresh InstallState per call keeps concurrent installs from sharing the looked-up app.
        InstallState installState = new InstallState();
        view.showLoading();
        //安装应用
        TaskExecutor.getInstance()
                .runAsync(() -> installApp(data))
                .done(s -> {
                        // Reads the app info that the install step should have cached; a null
                        // result means installation reported success but left nothing usable
                        // behind.
                        installState.game = AppInfoCache.getInstance().getApp(data.packageName);
                        if (installState.game != null) return;

                        ToastUtil.showToast("游戏解析异常，请重试！");
                        // Even on a missing entry, the package is reported to BlackBox as opened
                        // before the failure is logged.
                        BlackBoxCore.get().onAppOpened(data.packageName);

                        Map<String, String> params = new HashMap<>();
                        params.put("name", "安装异常" + data.packageName);
                        params.put("package", data.packageName);
                        params.put("model", BaseParams.deviceModel);
                        params.put("system", BaseParams.osVersion);
                        params.put("channel", BaseParams.channel);
                        Analytics.onEvent("sw_launch_fail", params);
                        // Throwing here turns a silent null into an error, alongside the toast and
                        // the launch-failure analytics event.
                        throw new IllegalStateException("error: " + data.packageName + "--the appData is null");
                })
                .fail(e -> {
                    e.printStackTrace();
                    view.onError(e);
                })
                .done(v -> {
                    // The null check keeps the last step from running for a failed lookup.
                    if (installState.game != null) onInstallDone(installState, v);
                });
    }

    @Override
    public void launchGame(GameModel game) {
        // The try only covers scheduling; exceptions thrown later inside run are not caught here.
        try {
            view.showLoading();
            // Runs on the UI thread after launchDelay, for example 500 ms on Android Q, which
            // gives showLoading time to take effect first.
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    int user_id = game.getUserId();
                    String pkg = game.getPackageName();

                    // A false result shows a toast and logs an analytics event, but the launch is
                    // still written to the event log below.
                    boolean launched = BlackBoxCore.get().launchApk(pkg, user_id);
                    if (!launched) {
                        ToastUtil.showToast("应用启动失败，麻烦您及时反馈~");
                        Map<String, String> params = new HashMap<>();
                        params.put("name", game.getName());
                        params.put("package", game.getPackageName());
                        params.put("model", BaseParams.deviceModel);
                        params.put("system", BaseParams.osVersion);
                        params.put("channel", BaseParams.channel);
                        Analytics.onEvent("sw_launch_fail", params);
                    }
                    EventLogger.log("启动游戏:" + game.getName());
                }
            }, launchDelay);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void installFromFile(String path) {
        // Parses an archive file without installing it; on success the view gets the install info
        // to act on.
        installer.loadApkFileAsync(activity, new File(path))
                .done(view::onGameReady)
                .fail(view::onError);
    }

    @Override
    public void uninstallGame(GameModel game) {
        // The view is told first so it can update at once; the result is shown only as a toast.
        view.onUninstallStart(game);

        TaskExecutor.getInstance()
                .runAsync(() -> uninstallApp(game))
                .fail(e -> ToastUtil.showToast("应用卸载失败"))
                .done(v -> ToastUtil.showToast("应用卸载成功"));
    }

    @Override
    public void start() {
        // Loads the apps already installed in the virtual environment and passes the list to the
        // view.
        installer.loadVirtualAppsAsync()
                .done(view::onGamesLoaded)
                .fail(view::onError);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean supportsInstall() {
        // Always false, whatever the API level.
        return false;
    }
}
