/*
 * Stand-in for Tinker's Tinker (Tinker, the hot-patch framework, is not served): the patch state of
 * the app. No patch is ever loaded in this build, so the load result holds no patch's package
 * configuration; the patch folder is Tinker's own, <data dir>/tinker.
 */
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

public class Tinker {
    private static Tinker instance;

    private final File patchDirectory;
    private final TinkerLoadResult loadResult = new TinkerLoadResult(new HashMap<>());

    private Tinker(Context context) {
        patchDirectory = new File(context.getApplicationInfo().dataDir, "tinker");
    }

    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether a patch is loaded: never in this build. */
    public boolean isTinkerLoaded() {
        return false;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return loadResult;
    }

    /** The space the patch folder takes, in KB. */
    public long getTinkerRomSpace() {
        return sizeOf(patchDirectory) / 1024;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
