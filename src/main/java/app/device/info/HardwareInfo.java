package app.device.info;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

/**
 * Hardware readings that need no context: CPU frequencies, the screen, the kind of device and a
 * UUID derived from the build.
 */
public class HardwareInfo {
    private static final String CPU_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

    /** Google advertising id; stays null where Google Play services are absent. */
    public static String advertisingId;

    /** In kHz, or "" where the kernel does not tell. */
    public static String getMaxCpuFreq() {
        return readLine(CPU_FREQ + "cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readLine(CPU_FREQ + "cpuinfo_min_freq");
    }

    /** The diagonal in inches, from the pixel size and the physical dots per inch. */
    public static String getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return String.format(Locale.ROOT, "%.1f", Math.sqrt(width * width + height * height));
    }

    public static int getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static String getPhoneTypeName() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    public static String getDeviceUuid() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(build.getBytes()).toString();
    }

    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
