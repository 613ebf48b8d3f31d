/*
 * Copies a downloaded APK into the device's public Download folder on a background thread, then
 * reports the result to the user on the main thread. copyApk hands the work to copyToDownloads.
 * That method goes through MediaStore on Android 10 and later, and writes straight into the public
 * directory on older systems. Both branches stream the bytes through copy. Any IOException ends in
 * a toast carrying the exception's message.
 */
package io.melrevan.virtualapp.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.ThreadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import toast.window.ToastUtil;

/**
 * The second install way (292), for systems that do not let this app start an install: the
 * downloaded APK is copied to the device's public Download folder, from where the user installs
 * it with the system's file manager.
 */
public class ApkCopyHelper {

    /**
     * Copies the APK in the background as Download/&lt;gameId&gt;.apk (an older copy is replaced)
     * and tells the user where it is.
     */
    public static void copyApk(File apk, String gameId) {
        // The copy runs off the main thread, and each toast is posted back with
        // ThreadUtils.runOnUiThread.
        BackgroundExecutor.getInstance().execute(() -> {
            String name = gameId + ".apk";
            try {
                copyToDownloads(AppContext2.getApplication(), apk, name);
                ThreadUtils.runOnUiThread(() -> ToastUtil.show("安装包已保存到“下载(Download)”目录：" + name + "，请在文件管理中点击安装"));
            } catch (IOException e) {
                e.printStackTrace();
                ThreadUtils.runOnUiThread(() -> ToastUtil.show("安装包保存失败：" + e.getMessage()));
            }
        });
    }

    private static void copyToDownloads(Context context, File apk, String name) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            // Rows already named <gameId>.apk are deleted first, so the new row can take that
            // exact name instead of sitting beside the older copy.
            resolver.delete(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name});
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/vnd.android.package-archive");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
            Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            // insert gives null when the provider cannot create the row, and that is turned into
            // an IOException so the failure toast appears.
            if (uri == null) {
                throw new IOException("cannot create " + name);
            }
            // openOutputStream may give null; copy checks for it, so both branches fail the same
            // way.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                copy(apk, out);
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The result of mkdirs is ignored; if the folder is still missing, FileOutputStream
            // throws and the failure toast reports it.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                copy(apk, out);
            }
        }
    }

    private static void copy(File apk, OutputStream out) throws IOException {
        if (out == null) {
            throw new IOException("cannot write the copy");
        }
        try (InputStream in = new FileInputStream(apk)) {
            byte[] buffer = new byte[64 * 1024];
            // read returns -1 at the end of the file and otherwise a count; only that many bytes
            // are written. A 150 KB file goes out as 64, 64 and 22 KB.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
