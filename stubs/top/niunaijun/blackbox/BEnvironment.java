/*
 * Stand-in for the BlackBox virtual-app engine (not rebuilt): the engine's folders, under the
 * app's own files dir.
 */
package top.niunaijun.blackbox;

import java.io.File;

import io.melrevan.virtualapp.AppContext2;

public class BEnvironment {

    static File getRoot() {
        File root = new File(AppContext2.getApplication().getFilesDir(), "blackbox");
        root.mkdirs();
        return root;
    }

    public static File getCacheDir() {
        File cache = new File(getRoot(), "cache");
        cache.mkdirs();
        return cache;
    }

    /** An app's own data (what the app keeps for one virtual user), which outlives its package. */
    public static File getDataDir(String packageName, int userId) {
        return new File(new File(new File(getRoot(), "data/user"), String.valueOf(userId)), packageName);
    }

    /**
     * An app's external files folder (its Android/data/PACKAGE/files) as the engine gives it to one
     * virtual user, kept apart from the device's.
     */
    public static File getExternalDataDirFilesPath(String packageName, int userId) {
        return new File(new File(new File(getRoot(), "external/" + userId + "/Android/data"), packageName), "files");
    }

    /** The folder the engine keeps everything in, on the storage its downloads fill. */
    public static File getDataRoot() {
        return getRoot();
    }

    /** The folder holding every installed app's own folder. */
    public static File getAppRootDir() {
        return new File(getRoot(), "app");
    }

    /** An app's folder in the engine. */
    public static File getAppDir(String packageName) {
        return new File(getAppRootDir(), packageName);
    }

    /** Where an app's APK is kept in the engine. */
    public static File getBaseApkDir(String packageName) {
        return new File(getAppDir(packageName), "base.apk");
    }

    /** The OBB folder the engine gives an app in place of the device's. */
    public static File getAppVirtualObbDir(String packageName) {
        return new File(new File(getRoot(), "obb"), packageName);
    }

    /** The in-game float window's settings for a game, by game id. */
    public static File getHoverConfigFile(int gameId) {
        return new File(new File(getRoot(), "hover"), gameId + ".json");
    }
}
