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
}
