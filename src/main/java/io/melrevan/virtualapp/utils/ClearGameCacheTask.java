package io.melrevan.virtualapp.utils;

import android.os.Handler;
import android.os.Looper;

import app.install.loader.AppInfoCache;
import io.melrevan.virtualapp.db.MyGameBean;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.listener.ResultCallback;

import java.util.List;

import top.niunaijun.blackbox.BlackBoxCore;

/**
 * Clears what was ticked of each game in the virtual engine: its package (the game is removed
 * from the engine, and its download is forgotten, so that it can be downloaded again) and its data. Run it off the main thread; the callback is told on the main
 * thread, with the list and code 1, once all games are done. The cleared sizes are set to 0 on the
 * beans.
 */
public class ClearGameCacheTask implements Runnable {
    private final List<MyGameBean> list;
    private final ResultCallback callback;

    public ClearGameCacheTask(List<MyGameBean> list, ResultCallback callback) {
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (MyGameBean bean : list) {
            if (bean.isCheckData()) {
                BlackBoxCore.get().cleanPackageData(bean.getPackageName(), 0);
                bean.setDataSize(0);
            }
            if (bean.isCheckPackage()) {
                BlackBoxCore.get().uninstallPackageAsUser(bean.getPackageName(), 0);
                AppInfoCache.getInstance().removeApp(bean.getPackageName());
                DownloadStatusUtils.resetStatus(bean.getPackageName(), 1);
                bean.setPackageSize(0);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onResult(list, 1);
            }
        });
    }
}
