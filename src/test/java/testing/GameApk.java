package testing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.install.loader.AppInfoCache;
import top.niunaijun.blackbox.BlackBoxCore;

/** The tests' game APK (package com.example.sandboxgame), copied where a test needs it. */
public final class GameApk {
    public static final String PACKAGE = "com.example.sandboxgame";

    private GameApk() {
    }

    /** Removes the game from the engine and its cache, which outlive a test. */
    public static void uninstall() {
        BlackBoxCore.get().uninstallPackageAsUser(PACKAGE, 0);
        AppInfoCache.getInstance().removeApp(PACKAGE);
    }

    /** The APK at target, with an empty native library for each ABI given. */
    public static File copyTo(File target, String... abis) throws IOException {
        target.getParentFile().mkdirs();
        File plain = new File(target.getParentFile(), "plain-" + target.getName());
        try (InputStream in = GameApk.class.getResourceAsStream("/game.apk"); OutputStream out = new FileOutputStream(plain)) {
            in.transferTo(out);
        }
        try (ZipFile zip = new ZipFile(plain); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                out.putNextEntry(new ZipEntry(entry.getName()));
                zip.getInputStream(entry).transferTo(out);
            }
            for (String abi : abis) {
                out.putNextEntry(new ZipEntry("lib/" + abi + "/libgame.so"));
            }
        }
        plain.delete();
        return target;
    }
}
