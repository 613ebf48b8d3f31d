/*
 * Stand-in for the BlackBox virtual-app engine's ABI reader (the engine is not rebuilt): which CPU
 * families an APK's native libraries (lib/<abi>/) are built for.
 */
package top.niunaijun.blackbox.utils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AbiUtils {
    private final Set<String> abis = new HashSet<>();

    public AbiUtils(File apk) {
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length == 3 && "lib".equals(parts[0]) && parts[2].endsWith(".so")) {
                    abis.add(parts[1]);
                }
            }
        } catch (IOException ignored) {
        }
    }

    public boolean isEmptyAib() {
        return abis.isEmpty();
    }

    public boolean is64Bit() {
        return abis.contains("arm64-v8a") || abis.contains("x86_64");
    }

    public boolean is32Bit() {
        return abis.contains("armeabi-v7a") || abis.contains("armeabi") || abis.contains("x86");
    }
}
