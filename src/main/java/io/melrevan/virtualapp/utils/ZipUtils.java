package io.melrevan.virtualapp.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.melrevan.virtualapp.listener.UnzipCallback;

/**
 * Unpacks zip archives, such as a downloaded emulator game.
 */
public class ZipUtils {

    /**
     * Unpacks the archive, on the calling thread, into destDir/folderName (destDir itself when
     * folderName is empty), telling the callback the progress in percent of the unpacked bytes and
     * then the outcome. Entry names are read in the given charset (archives made on Chinese
     * Windows name their files in GBK); an entry that would land outside the target is an error.
     */
    public static void unzip(String zipPath, String destDir, String folderName, String charset, UnzipCallback callback) {
        File target = TextUtils.isEmpty(folderName) ? new File(destDir) : new File(destDir, folderName);
        try (ZipFile zip = new ZipFile(new File(zipPath), Charset.forName(TextUtils.isEmpty(charset) ? "UTF-8" : charset))) {
            long total = 0;
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                total += Math.max(0, entries.nextElement().getSize());
            }
            String root = target.getCanonicalPath() + File.separator;
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[64 * 1024];
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File file = new File(target, entry.getName());
                if (!(file.getCanonicalPath() + File.separator).startsWith(root)) {
                    throw new IOException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                        if (percent != reported) {
                            reported = percent;
                            callback.onProgress(percent);
                        }
                    }
                }
            }
            if (reported != 100) {
                callback.onProgress(100);
            }
            callback.onSuccess();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            callback.onError("解压失败：" + e.getMessage());
        }
    }
}
