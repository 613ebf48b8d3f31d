/*
 * Stand-in for the BlackBox virtual-app engine's native-library copier (the engine is not
 * rebuilt): copies an APK's libraries for the device's preferred ABI into a folder.
 */
package top.niunaijun.blackbox.utils;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeUtils {

    public static void copyNativeLib(File apk, File soDir) throws IOException {
        soDir.mkdirs();
        try (ZipFile zip = new ZipFile(apk)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                boolean copied = false;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String prefix = "lib/" + abi + "/";
                    if (entry.getName().startsWith(prefix) && entry.getName().endsWith(".so")) {
                        File target = new File(soDir, entry.getName().substring(prefix.length()));
                        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        copied = true;
                    }
                }
                if (copied) {
                    return;
                }
            }
        }
    }
}
