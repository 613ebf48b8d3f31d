/*
 * Stand-in for the BlackBox virtual-app engine's XAPK reader (the engine is not rebuilt). An XAPK
 * or APKS file is a zip of APKs (the base and its splits) and OBB data: the APKs go to apksDir,
 * the files under Android/obb/ to obbDir, and each ABI split (config.<abi>.apk) leaves an empty
 * file named for its ABI in abiDir.
 */
package top.niunaijun.blackbox.server.pm.installer.xapks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XapkHelper {
    private static final String OBB_PREFIX = "Android/obb/";

    public static void parseXapk(File xapk, File apksDir, File obbDir, File abiDir) throws IOException {
        try (ZipFile zip = new ZipFile(xapk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                if (name.startsWith(OBB_PREFIX)) {
                    copy(zip, entry, new File(obbDir, name.substring(OBB_PREFIX.length())));
                } else if (name.endsWith(".apk") && !name.contains("/")) {
                    copy(zip, entry, new File(apksDir, name));
                    if (name.startsWith("config.")) {
                        String abi = name.substring("config.".length(), name.length() - ".apk".length()).replace('_', '-');
                        if (abi.startsWith("arm") || abi.startsWith("x86")) {
                            new File(abiDir, abi).createNewFile();
                        }
                    }
                }
            }
        }
    }

    private static void copy(ZipFile zip, ZipEntry entry, File target) throws IOException {
        target.getParentFile().mkdirs();
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
