package io.melrevan.virtualapp.manager;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import io.melrevan.virtualapp.db.MyGameBean;
import top.niunaijun.blackbox.BEnvironment;

/**
 * The games loaded on this device: among the user's games (GameDatabase), those whose package is
 * there to play, in the sandbox (its base APK) or installed on the device, and emulator games
 * whose ROM is downloaded. The set is read by loadData and kept until read again.
 */
public class GameLoadManager {
    private static volatile GameLoadManager instance;
    private Set<Integer> loadedGameIds;

    public static GameLoadManager getInstance() {
        if (instance == null) {
            synchronized (GameLoadManager.class) {
                if (instance == null) {
                    instance = new GameLoadManager();
                }
            }
        }
        return instance;
    }

    /** The ids of the loaded games as last read; null before loadData has run. */
    public synchronized Set<Integer> getData() {
        return loadedGameIds;
    }

    /** Reads the set of loaded games again. */
    public synchronized void loadData() {
        Set<Integer> ids = new HashSet<>();
        for (MyGameBean game : GameDatabase.getInstance().getMyGameList()) {
            if (isLoaded(game)) {
                ids.add(game.getGameId());
            }
        }
        loadedGameIds = ids;
    }

    /**
     * Whether the game is loaded. A game not in the set read last is looked at again, since it may
     * have been loaded since.
     */
    public synchronized boolean isGameLoaded(int gameId) {
        if (loadedGameIds == null) {
            loadData();
        }
        if (loadedGameIds.contains(gameId)) {
            return true;
        }
        for (MyGameBean game : GameDatabase.getInstance().getMyGameList()) {
            if (game.getGameId() == gameId && isLoaded(game)) {
                loadedGameIds.add(gameId);
                return true;
            }
        }
        return false;
    }

    private static boolean isLoaded(MyGameBean game) {
        if (ArchiveManager.getInstance().isDownloaded(game.getGameId())) {
            return true;
        }
        String packageName = game.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return BEnvironment.getBaseApkDir(packageName).exists()
                || com.blankj.utilcode.util.AppUtils.isAppInstalled(packageName);
    }
}
