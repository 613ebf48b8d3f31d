package io.melrevan.virtualapp.download.strategy;

import com.activeandroid.query.Delete;

import java.io.File;
import java.util.List;

import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;

/**
 * Where a game's download stands, read from its download records (see {@link DownloadRecords}),
 * per package and key: 1 the sandbox copy (run in the virtual engine), 2 the local copy (installed
 * on the device).
 */
public class DownloadStatusUtils {

    /**
     * @return 0 no download, 10 downloaded (and unpacked), 14 downloading, 15 unpacking, 13
     * waiting, paused or stopped by an error
     */
    public static int getStatus(String packageName, int fileAttrs) {
        List<BlockData> blocks = DownloadRecords.getBlocks(packageName, fileAttrs);
        if (blocks.isEmpty()) {
            return 0;
        }
        boolean processed = true;
        boolean unzipping = false;
        boolean downloading = false;
        for (BlockData block : blocks) {
            if (!DownloadRecords.isProcessed(block)) {
                processed = false;
                if (block.getdlState() == 15 && block.getObbzip_state() == 0 && block.getDex2oat_state() == 0) {
                    unzipping = true;
                } else if (block.getdlState() == 14) {
                    downloading = true;
                }
            }
        }
        if (processed) {
            return 10;
        }
        if (unzipping) {
            return 15;
        }
        return downloading ? 14 : 13;
    }

    /**
     * @return the bytes downloaded and the bytes in all: {downloaded, total}; {0, 0} for no
     * download
     */
    public static long[] getProgress(String packageName, int fileAttrs) {
        return new long[]{DownloadRecords.getDownloadedLength(packageName, fileAttrs),
                DownloadRecords.getTotalLength(packageName, fileAttrs)};
    }

    /** Whether the game has a download, finished or not. */
    public static boolean hasTask(String packageName, int fileAttrs) {
        return !DownloadRecords.getBlocks(packageName, fileAttrs).isEmpty();
    }

    /**
     * The downloaded package file (the APK, or the emulator game), done or not; null when there is
     * no download.
     */
    public static File getDownloadFile(String packageName, int fileAttrs) {
        for (BlockData block : DownloadRecords.getBlocks(packageName, fileAttrs)) {
            if (block.getType() == 2 || block.getType() == 4) {
                return new File(block.getSavePath());
            }
        }
        return null;
    }

    /**
     * Forgets the game's download: its records go, so that the next download starts anew. The
     * downloaded files stay.
     */
    public static void resetStatus(String packageName, int fileAttrs) {
        List<BlockData> blocks = FeDownloadManager.blockDataMap.remove(packageName + fileAttrs);
        if (blocks != null) {
            for (BlockData block : blocks) {
                FeDownloadManager.blockChildDataMap.remove(packageName + block.getType() + fileAttrs);
            }
        }
        new Delete().from(BlockChildData.class).where("pkgName=? AND fileAttrs=?", packageName, fileAttrs).execute();
        new Delete().from(BlockData.class).where("pkgName=? AND fileAttrs=?", packageName, fileAttrs).execute();
    }
}
