package testing;

import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import io.melrevan.virtualapp.download.strategy.FeDownloadManager;
import io.melrevan.virtualapp.manager.GameDatabase;
import io.melrevan.virtualapp.manager.GameInstallListManager;

/**
 * The app's process ends and a new one starts (here, in the same JVM): what the download manager
 * and the game list keep in memory is gone, while files, the database and the preferences stay.
 * Also used before a test, so that no download of an earlier test is still in memory.
 */
public final class ProcessRestart {

    private ProcessRestart() {
    }

    public static void now() {
        // the old process's download threads end with it
        for (int i = 0; i < 500 && downloading(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        ReflectionHelpers.setStaticField(FeDownloadManager.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FeDownloadManager.class, "blockDataMap")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FeDownloadManager.class, "blockChildDataMap")).clear();
        ((Collection<?>) ReflectionHelpers.getStaticField(FeDownloadManager.class, "listeners")).clear();
        ReflectionHelpers.setStaticField(GameDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(GameInstallListManager.class, "instance", null);
    }

    private static boolean downloading() {
        return Thread.getAllStackTraces().values().stream().anyMatch(frames -> Arrays.stream(frames)
                .anyMatch(frame -> frame.getClassName().startsWith("io.melrevan.virtualapp.download.")));
    }
}
