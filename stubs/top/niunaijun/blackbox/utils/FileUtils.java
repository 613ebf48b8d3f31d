/*
 * Stand-in for the BlackBox virtual-app engine's file helper (the engine is not rebuilt).
 */
package top.niunaijun.blackbox.utils;

import java.io.File;

public class FileUtils {

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteDir(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    public static void deleteDir(String path) {
        deleteDir(new File(path));
    }
}
