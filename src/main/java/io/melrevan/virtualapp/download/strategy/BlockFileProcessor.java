package io.melrevan.virtualapp.download.strategy;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.melrevan.virtualapp.bean.UnzipResultBean;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.listener.UnzipCallback;
import io.melrevan.virtualapp.utils.ZipUtils;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.utils.Slog;

/**
 * Processes downloaded blocks that are archives, on the calling (download) thread.
 */
public class BlockFileProcessor {
    private static final String TAG = "BlockFileProcessor";

    /**
     * Prepares a game's data block for the virtual engine: the block is a zip of the files of the
     * game's app dir there (its optimized code and data), which is unpacked into that dir. The
     * engine stand-in runs no code, so nothing further is compiled ahead of time.
     *
     * @return whether the files are in place
     */
    public static boolean dex2oat(String savePath, String packageName) {
        Result result = new Result(null);
        ZipUtils.unzip(savePath, BEnvironment.getAppDir(packageName).getAbsolutePath(), "", "UTF-8", result);
        Slog.i(TAG, "data of " + packageName + " unpacked: " + result.success);
        return result.success;
    }

    /**
     * Unpacks a game's OBB block, a zip of its OBB folder (&lt;package&gt;/main.*.obb, ...), into
     * targetDir, the OBB root.
     */
    public static UnzipResultBean unzip(BlockData blockData, String targetDir, UnzipListener listener) {
        listener.onStart();
        Result result = new Result(listener);
        ZipUtils.unzip(blockData.getSavePath(), targetDir, "", "UTF-8", result);
        return new UnzipResultBean(result.success, result.errMsg, targetDir);
    }

    /**
     * Unpacks a .ppk package, a zip of a game's APK and its OBB folder, into targetDir, the OBB
     * root. The result's unZipMsg is the path the APK was unpacked to ("" when it holds none).
     */
    public static UnzipResultBean unzipPpk(BlockData blockData, String targetDir, UnzipListener listener) {
        listener.onStart();
        Result result = new Result(listener);
        ZipUtils.unzip(blockData.getSavePath(), targetDir, "", "UTF-8", result);
        String apkPath = "";
        if (result.success) {
            try (ZipFile zip = new ZipFile(blockData.getSavePath())) {
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".apk")) {
                        apkPath = new File(targetDir, entry.getName()).getAbsolutePath();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new UnzipResultBean(result.success, result.errMsg, apkPath);
    }

    /** Collects an unpacking's outcome and hands its progress on. */
    private static class Result implements UnzipCallback {
        private final UnzipListener listener;
        boolean success;
        String errMsg;

        Result(UnzipListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onProgress(int progress) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onError(String msg) {
            errMsg = msg;
        }
    }
}
