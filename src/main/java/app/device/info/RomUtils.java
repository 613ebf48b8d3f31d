/*
 * Maps a brand name, ignoring case, to the system property in which its ROM keeps a version. It
 * reads that property by reflection on the hidden SystemProperties class. For any other brand, or
 * an empty reading, it falls back to Build.DISPLAY.
 */
package app.device.info;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The vendor ROM's version, read from the system property that the brand's ROM sets.
 */
public class RomUtils {

    public static String getRomVersion(String brand) {
        String key;
        // A null brand becomes "", which falls to the default case.
        switch (brand == null ? "" : brand.toLowerCase(Locale.ROOT)) {
            case "xiaomi":
            case "redmi":
                key = "ro.miui.ui.version.name";
                break;
            case "huawei":
            case "honor":
                key = "ro.build.version.emui";
                break;
            case "oppo":
            case "realme":
                key = "ro.build.version.opporom";
                break;
            case "vivo":
                key = "ro.vivo.os.version";
                break;
            default:
                return Build.DISPLAY;
        }
        String version = systemProperty(key);
        return version.isEmpty() ? Build.DISPLAY : version;
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            // The method is static, so it is invoked with no receiver; an unset key comes back as
            // "".
            return (String) get.invoke(null, key);
        } catch (ReflectiveOperationException e) {
            // When the class or method can't be reached, "" makes the caller fall back to
            // Build.DISPLAY.
            return "";
        }
    }
}
