package io.melrevan.virtualapp.manager;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.pelreno.libretrodroid.EmulatorHost;
import com.xmbz.base.okhttp.download.DownloadFileHelper;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.GameDownloadBean;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.listener.UnzipCallback;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import io.melrevan.virtualapp.utils.ZipUtils;

import java.io.File;

import toast.window.ToastUtil;

/**
 * 模拟器(Lemuroid)游戏
 * <p>
 * Fetches the emulator cores and the system files (arcade BIOS, the PSP core's resources) that
 * emulator games need, as plugin downloads under "lemuroid_core_&lt;game id&gt;" and
 * "lemuroid_plugin_&lt;game id&gt;", and starts a downloaded game in the emulator. Cores and system
 * files are shared by all games, under &lt;external files&gt;/lemuroid/cores and /system.
 */
public class LemuroidManager {
    private static final String KEY_CORE = "lemuroid_core_path_";
    private static final String KEY_CORE_VERSION = "lemuroid_core_version_";

    private static volatile LemuroidManager instance;

    public static LemuroidManager getInstance() {
        if (instance == null) {
            synchronized (LemuroidManager.class) {
                if (instance == null) {
                    instance = new LemuroidManager();
                }
            }
        }
        return instance;
    }

    private File root() {
        File root = AppContext2.getApplication().getExternalFilesDir("lemuroid");
        if (root == null) {
            root = new File(AppContext2.getApplication().getFilesDir(), "lemuroid");
        }
        return root;
    }

    private File systemDir() {
        return new File(root(), "system");
    }

    private File coreFile(GameDetailBean.ResourceVendorCoreBean core) {
        String name = TextUtils.isEmpty(core.getFileName())
                ? DownloadFileHelper.getInstance().getFileName(core.getDownUrl()) : core.getFileName();
        return new File(new File(new File(root(), "cores"), core.getCoreName()), name);
    }

    /**
     * Fetches the game's core unless that version is there already; either way the callback hears
     * success once the core can be used, and the game is tied to it.
     */
    public void downloadCore(int gameId, GameDetailBean.ResourceVendorCoreBean core, PluginDownloadCallback callback) {
        File file = coreFile(core);
        String versionKey = KEY_CORE_VERSION + core.getCoreName();
        PluginDownloadBean bean = new PluginDownloadBean(core.getDownUrl(), "lemuroid_core_" + gameId, file.getAbsolutePath());
        if (file.isFile() && PreferenceHelper.getInstance().getInt(versionKey) >= core.getVersionCode()) {
            PreferenceHelper.getInstance().putString(KEY_CORE + gameId, file.getAbsolutePath());
            callback.onSuccess(bean);
            return;
        }
        file.getParentFile().mkdirs();
        FeDownloadManager.getInstance().startPluginDownload(bean, new PluginDownloadCallback() {
            @Override
            public void onProgress(PluginDownloadBean data) {
                callback.onProgress(data);
            }

            @Override
            public void onSuccess(PluginDownloadBean data) {
                PreferenceHelper.getInstance().putInt(versionKey, core.getVersionCode());
                PreferenceHelper.getInstance().putString(KEY_CORE + gameId, file.getAbsolutePath());
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(PluginDownloadBean data) {
                callback.onFailed(data);
            }

            @Override
            public void onPause() {
                callback.onPause();
            }
        });
    }

    /** Fetches a system file the core reads as it is, such as an arcade BIOS, into the system folder. */
    public void downloadResource(String url, int gameId, GameDetailBean.ResourceVendorCoreBean core, PluginDownloadCallback callback) {
        File file = new File(systemDir(), DownloadFileHelper.getInstance().getFileName(url));
        PluginDownloadBean bean = new PluginDownloadBean(url, "lemuroid_plugin_" + gameId, file.getAbsolutePath());
        if (file.isFile()) {
            callback.onSuccess(bean);
            return;
        }
        file.getParentFile().mkdirs();
        FeDownloadManager.getInstance().startPluginDownload(bean, callback);
    }

    /**
     * Fetches the PSP core's resource archive and unpacks it into the system folder, in a folder
     * named for the core; success is told once it is unpacked.
     */
    public void downloadKedamaResource(String url, int gameId, GameDetailBean.ResourceVendorCoreBean core, PluginDownloadCallback callback) {
        File zip = new File(systemDir(), DownloadFileHelper.getInstance().getFileName(url));
        File unpacked = new File(systemDir(), core.getCoreName());
        PluginDownloadBean bean = new PluginDownloadBean(url, "lemuroid_plugin_" + gameId, zip.getAbsolutePath());
        // the archive is only removed after a complete unpack, so while it remains the folder may be partial
        if (unpacked.isDirectory() && !zip.exists()) {
            callback.onSuccess(bean);
            return;
        }
        zip.getParentFile().mkdirs();
        FeDownloadManager.getInstance().startPluginDownload(bean, new PluginDownloadCallback() {
            @Override
            public void onProgress(PluginDownloadBean data) {
                callback.onProgress(data);
            }

            @Override
            public void onSuccess(PluginDownloadBean data) {
                ThreadUtils.getIoPool().execute(() -> ZipUtils.unzip(zip.getAbsolutePath(), systemDir().getAbsolutePath(),
                        core.getCoreName(), "UTF-8", new UnzipCallback() {
                            @Override
                            public void onSuccess() {
                                zip.delete();
                                ThreadUtils.runOnUiThread(() -> callback.onSuccess(data));
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onError(String msg) {
                                data.setMsg(msg);
                                ThreadUtils.runOnUiThread(() -> callback.onFailed(data));
                            }
                        }));
            }

            @Override
            public void onFailed(PluginDownloadBean data) {
                callback.onFailed(data);
            }

            @Override
            public void onPause() {
                callback.onPause();
            }
        });
    }

    /** Whether the game's core is there and none of its core or system files is still coming. */
    public boolean isCoreReady(int gameId) {
        String path = PreferenceHelper.getInstance().getString(KEY_CORE + gameId);
        return !TextUtils.isEmpty(path) && new File(path).isFile()
                && !FeDownloadManager.getInstance().isPluginDownloading("lemuroid_core_" + gameId)
                && !FeDownloadManager.getInstance().isPluginDownloading("lemuroid_plugin_" + gameId);
    }

    /** The downloaded game: the arcade ROM as fetched, else the folder its archive unpacks into. */
    private File gameFile(GameDetailBean detail) {
        String gameId = String.valueOf(detail.getGameId());
        if (detail.getSimulatorType() == 2) {
            String name = DownloadFileHelper.getInstance().getFileName(new GameDownloadBean(detail).getUrl());
            return ArchiveManager.getInstance().getRomFile(gameId, name);
        }
        File zip = ArchiveManager.getInstance().getGameDir(gameId, detail.getApk_name());
        return new File(zip.getParentFile(), detail.getApk_name());
    }

    /** Starts the game when it is downloaded, else downloads it. */
    public void startGame(AppCompatActivity activity, GameDetailBean detail) {
        if (gameFile(detail).exists()) {
            launchGame(activity, detail, false);
        } else {
            detail.setBlackStart(true);
            FeDownloadManager.getInstance().startGameDownload(new GameDownloadBean(detail));
        }
    }

    /**
     * Runs the downloaded game in the emulator.
     *
     * @param record whether to keep the game among the played ones (a start right after its
     *               download; other starts keep it themselves)
     */
    public void launchGame(AppCompatActivity activity, GameDetailBean detail, boolean record) {
        String corePath = PreferenceHelper.getInstance().getString(KEY_CORE + detail.getGameId());
        if (!isCoreReady(detail.getGameId())) {
            ToastUtil.show("游戏核心文件下载解压中 请稍后再试");
            return;
        }
        File game = gameFile(detail);
        if (!EmulatorHost.start(activity, corePath, game.getAbsolutePath(), systemDir().getAbsolutePath())) {
            ToastUtil.show("游戏文件缺失，请重新下载");
            return;
        }
        if (record) {
            GameDatabase.getInstance().save(detail);
            GameDatabase.getInstance().addRecent(activity, detail);
        }
    }
}
