package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.GameDetailBean;
import io.melrevan.virtualapp.bean.PluginDownloadBean;
import io.melrevan.virtualapp.download.strategy.PluginDownloadCallback;
import io.melrevan.virtualapp.utils.LocalRecordUtil;

/**
 * The files of emulator (Lemuroid) games: each game has its folder, &lt;external files&gt;/lemuroid/
 * &lt;game id&gt;, holding its ROM as downloaded (arcade games, which the core reads zipped) or the
 * game's archive, which is unpacked beside it into a folder named for the game's package. Games
 * start through LemuroidManager, once their emulator core is there.
 */
public class ArchiveManager {
    private static volatile ArchiveManager instance;

    public static ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    /** The game's folder. */
    public String getArchivePath(String gameId) {
        File root = AppContext2.getApplication().getExternalFilesDir("lemuroid");
        if (root == null) {
            root = new File(AppContext2.getApplication().getFilesDir(), "lemuroid");
        }
        return new File(root, gameId).getAbsolutePath();
    }

    /** A ROM the core reads as downloaded, under its file name in the game's folder. */
    public File getRomFile(String gameId, String name) {
        return new File(getArchivePath(gameId), name);
    }

    /**
     * Where the game's archive is downloaded: &lt;package&gt;.zip in the game's folder. It is
     * unpacked into the folder &lt;package&gt; beside it.
     */
    public File getGameDir(String gameId, String packageName) {
        return new File(getArchivePath(gameId), packageName + ".zip");
    }

    /**
     * Starts fetching an emulator game's core while the game itself downloads, unless the core is
     * there already. Other games need no core.
     */
    public void prepareCore(GameDetailBean detail) {
        GameDetailBean.ResourceVendorCoreBean core = detail.getResourceVendorCore();
        if (!detail.isLemuroidGame() || core == null || TextUtils.isEmpty(core.getDownUrl())
                || LemuroidManager.getInstance().isCoreReady(detail.getGameId())) {
            return;
        }
        LemuroidManager.getInstance().downloadCore(detail.getGameId(), core, new PluginDownloadCallback() {
            @Override
            public void onSuccess(PluginDownloadBean bean) {
            }

            @Override
            public void onPause() {
            }
        });
    }

    /**
     * Whether the emulator game is downloaded: its download was recorded finished (the ROM, or the
     * archive once unpacked) and its folder is still there.
     */
    public boolean isDownloaded(int gameId) {
        return LocalRecordUtil.hasRecord("sw_lemuroid_download_finish_game_id", String.valueOf(gameId))
                && new File(getArchivePath(String.valueOf(gameId))).exists();
    }

    /** Starts a downloaded emulator game through LemuroidManager. */
    public void startLemuroidGame(Activity activity, GameDetailBean detail) {
        if (activity instanceof AppCompatActivity) {
            LemuroidManager.getInstance().launchGame((AppCompatActivity) activity, detail, true);
        }
    }
}
