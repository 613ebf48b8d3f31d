/*
 * Keeps a set of package-change listeners and holds one package broadcast receiver registered with
 * the application only while that set is non-empty. The receiver passes each broadcast's package
 * name and action to every listener. openGame launches a game that is already installed, installs
 * its downloaded APK when that file is a valid APK, and otherwise shows a toast.
 */
package io.melrevan.virtualapp.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.blankj.utilcode.util.AppUtils;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import toast.window.ToastUtil;

/**
 * 本地下载的游戏
 * <p>
 * Tells the registered listeners when an app is installed, replaced or removed on the device (the
 * package broadcasts are heard only while someone listens), and opens a game downloaded to the
 * device.
 */
public class DownloadRecordManager {
    private static volatile DownloadRecordManager instance;

    /**
     * Copy-on-write lets onReceive loop over the listeners while other code registers or
     * unregisters them.
     */
    private final List<PackageListener> listeners = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Package broadcasts name the app in a "package:" data URI, so one without data gives
            // no name to report.
            if (intent.getData() == null) {
                return;
            }
            // For "package:com.example.game" the scheme-specific part is "com.example.game".
            String packageName = intent.getData().getSchemeSpecificPart();
            for (PackageListener listener : listeners) {
                listener.onPackageChanged(packageName, intent.getAction());
            }
        }
    };

    public static DownloadRecordManager getInstance() {
        if (instance == null) {
            synchronized (DownloadRecordManager.class) {
                if (instance == null) {
                    instance = new DownloadRecordManager();
                }
            }
        }
        return instance;
    }

    public void register(PackageListener listener) {
        // Skipping null and repeated listeners keeps the list free of duplicates, which the size
        // checks below rely on.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // Only the first listener registers the receiver, so it is registered once however many
        // listeners join.
        if (listeners.size() == 1) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            AppContext2.getApplication().registerReceiver(packageReceiver, filter);
        }
    }

    public void unregister(PackageListener listener) {
        // remove is false for a listener never registered, so the receiver is unregistered only
        // when the last real listener leaves.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            AppContext2.getApplication().unregisterReceiver(packageReceiver);
        }
    }

    /**
     * Opens the game when it is installed on the device; otherwise installs its downloaded APK
     * when that is there.
     */
    public void openGame(GameDetailBean detail) {
        String packageName = detail.getApk_name();
        if (AppUtils.isAppInstalled(packageName)) {
            AppUtils.launchApp(packageName);
            return;
        }
        String path = FileBlockDownloadTask.getLocalApkPath(packageName);
        if (io.melrevan.virtualapp.utils.AppUtils.isValidApk(path)) {
            io.melrevan.virtualapp.utils.AppUtils.installApp(path);
        } else {
            ToastUtil.show("游戏未安装，请重新下载");
        }
    }

    public interface PackageListener {
        /**
         * @param action Intent.ACTION_PACKAGE_ADDED, _REPLACED or _REMOVED
         */
        void onPackageChanged(String packageName, String action);
    }
}
