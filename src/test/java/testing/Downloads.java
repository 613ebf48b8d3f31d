package testing;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.download.strategy.FeDownloadManager;

/**
 * The download engine as a new process has it: no download manager yet, no blocks in memory and
 * no listeners; what a download left is in the database and on disk.
 */
public final class Downloads {

    private Downloads() {
    }

    public static void newProcess() {
        ReflectionHelpers.setStaticField(FeDownloadManager.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FeDownloadManager.class, "blockDataMap")).clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FeDownloadManager.class, "blockChildDataMap")).clear();
        ((List<?>) ReflectionHelpers.getStaticField(FeDownloadManager.class, "listeners")).clear();
    }
}
