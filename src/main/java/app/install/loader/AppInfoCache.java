/*
 * Keeps one process-wide cache of apps installed in the BlackBoxCore virtual environment for user
 * 0, holding both the raw InstalledAppInfo and an InstalledTask wrapper for each package. Lookups
 * go through getApp, which serves the wrapper from appCache or builds it in fetchApp from a
 * preloaded InstalledAppInfo or a fresh environment query. Both maps are guarded by the appCache
 * monitor. preloadInstalledApps fills only the raw map, so later wrappers skip the query, and
 * removeApp drops both entries so the next lookup rebuilds.
 */
package app.install.loader;

import com.io.virtual.models.InstalledTask;
import com.io.virtual.ui.TaskExecutor;

import virtualapp.mvp.ResultCallback;

import io.melrevan.virtualapp.AppContext2;

import java.util.HashMap;
import java.util.Map;

import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;

public class AppInfoCache {
    private static final AppInfoCache INSTANCE = new AppInfoCache();
    /**
     * Both maps are read and written only under the appCache lock, which also serves as the lock
     * for installedInfos.
     */
    private final Map<String, InstalledTask> appCache = new HashMap<>();
    private final Map<String, InstalledAppInfo> installedInfos = new HashMap<>();

    public static AppInfoCache getInstance() {
        return INSTANCE;
    }

    private InstalledTask getAppOrThrow(String packageName) throws Exception {
        return getApp(packageName);
    }

    /**
     * Runs with the appCache lock already held by getApp; Java monitors are reentrant, so the
     * nested synchronized blocks do not block, but the environment query also runs while the lock
     * is held. A package that is not installed returns null and is not cached, so each later
     * lookup queries again.
     */
    private InstalledTask fetchApp(String pkg) {
        InstalledAppInfo installed = getCachedInstalledAppInfo(pkg);
        if (installed == null) {
            installed = BlackBoxCore.get().getInstalledAppInfo(pkg, 0);
        }
        if (installed != null) {
            InstalledTask app = new InstalledTask(AppContext2.getApplication(), installed);
            synchronized (appCache) {
                appCache.put(pkg, app);
                installedInfos.put(pkg, installed);
            }
            return app;
        } else {
            return null;
        }
    }

    public InstalledTask getApp(String pkg) {
        synchronized (appCache) {
            InstalledTask app = appCache.get(pkg);
            return app != null ? app : fetchApp(pkg);
        }
    }

    /**
     * Runs getApp on TaskExecutor and passes the result, which may be null, to the callback once
     * the task is done.
     */
    public void getAppAsync(String pkg, ResultCallback<InstalledTask> callback) {
        TaskExecutor.getInstance().submit(() -> getAppOrThrow(pkg)).done(callback::onResult);
    }

    public InstalledAppInfo getCachedInstalledAppInfo(String pkg) {
        synchronized (appCache) {
            return installedInfos.get(pkg);
        }
    }

    public void preloadInstalledApps() {
        for (InstalledAppInfo info : BlackBoxCore.get().getInstalledApps(0)) {
            // The lock is taken once per entry, so lookups can run between iterations of the loop.
            synchronized (appCache) {
                installedInfos.put(info.packageName, info);
            }
        }
    }

    public void removeApp(String pkg) {
        synchronized (appCache) {
            appCache.remove(pkg);
            installedInfos.remove(pkg);
        }
    }
}
