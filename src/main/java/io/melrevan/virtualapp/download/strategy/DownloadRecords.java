package io.melrevan.virtualapp.download.strategy;

import android.text.TextUtils;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;

/**
 * Reads a game's download records: its blocks (BlockData: a byte range of the remote file and the
 * local file it goes to; type 1 data, 2 APK, 3 OBB zip, 4 emulator game) and, for blocks of
 * 30,485,760 bytes or more, their two halves (BlockChildData). The blocks of the download that is
 * under way are the download manager's live objects; otherwise the saved rows answer. Block states
 * (dlState): 10 done, 13 waiting or paused, 14 downloading, 15 unpacking; dex2oat_state and
 * obbzip_state: 10 processed, 11 failed.
 */
public class DownloadRecords {

    /** The blocks of a game's download, keyed by package and fileAttrs. */
    static List<BlockData> getBlocks(String packageName, int fileAttrs) {
        List<BlockData> blocks = FeDownloadManager.getInstance().getBlockData(packageName + fileAttrs);
        if (blocks != null && !blocks.isEmpty()) {
            // the download thread may be adding to the live list: copy it, without a half-added slot
            List<BlockData> copy = new ArrayList<>(blocks);
            copy.removeIf(block -> block == null);
            return copy;
        }
        return new Select().from(BlockData.class)
                .where("pkgName=? AND fileAttrs=?", packageName, fileAttrs)
                .execute();
    }

    /** The halves of a large block; empty for a block downloaded in one piece. */
    static List<BlockChildData> getChildren(BlockData block) {
        List<BlockChildData> children = FeDownloadManager.getInstance()
                .getBlockChildData(block.getPkgName() + block.getType() + block.getFileAttrs());
        if (children != null && !children.isEmpty()) {
            List<BlockChildData> copy = new ArrayList<>(children);
            copy.removeIf(child -> child == null);
            return copy;
        }
        return new Select().from(BlockChildData.class)
                .where("pkgName=? AND type=? AND fileAttrs=?", block.getPkgName(), block.getType(), block.getFileAttrs())
                .execute();
    }

    /** Whether all of a block's bytes are in its file (it may still wait to be unpacked). */
    static boolean isDownloaded(BlockData block) {
        if (block.getDex2oat_state() == 10 || block.getObbzip_state() == 10) {
            return true;
        }
        List<BlockChildData> children = getChildren(block);
        if (!children.isEmpty()) {
            for (BlockChildData child : children) {
                if (child.getState() != 10) {
                    return false;
                }
            }
            return true;
        }
        return block.getdlState() == 10 || block.getdlState() == 15;
    }

    /** Whether a block is ready for the game: downloaded, and unpacked where it is an archive. */
    static boolean isProcessed(BlockData block) {
        if (block.getType() == 1) {
            return block.getDex2oat_state() == 10;
        }
        if (block.getType() == 3) {
            return block.getObbzip_state() == 10;
        }
        return isDownloaded(block);
    }

    /**
     * Whether every block of the game's download has all its bytes.
     */
    public static boolean isAllBlocksFinished(String packageName, int fileAttrs) {
        List<BlockData> blocks = getBlocks(packageName, fileAttrs);
        if (blocks.isEmpty()) {
            return false;
        }
        for (BlockData block : blocks) {
            if (!isDownloaded(block)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called when one half of a large block is done: once both halves are, the block is marked
     * done, saved and returned; until then null. A block with no halves is returned as it is.
     */
    public static synchronized BlockData updateBlockData(BlockData blockData) {
        List<BlockChildData> children = getChildren(blockData);
        for (BlockChildData child : children) {
            if (child.getState() != 10) {
                return null;
            }
        }
        if (!children.isEmpty()) {
            blockData.setdlState(10);
            blockData.save();
        }
        return blockData;
    }

    /**
     * The downloaded package's path (the APK block's file, or the emulator game's) once every
     * block of the game is downloaded and processed; "" until then.
     */
    public static String getFinishedFilePath(String packageName, int fileAttrs) {
        List<BlockData> blocks = getBlocks(packageName, fileAttrs);
        String path = "";
        for (BlockData block : blocks) {
            if (!isProcessed(block)) {
                return "";
            }
            if (block.getType() == 2 || block.getType() == 4) {
                path = block.getSavePath();
            }
        }
        return TextUtils.isEmpty(path) ? "" : path;
    }

    /** The bytes of the game's download fetched so far, over all its blocks. */
    public static long getDownloadedLength(String packageName, int fileAttrs) {
        long length = 0;
        for (BlockData block : getBlocks(packageName, fileAttrs)) {
            List<BlockChildData> children = getChildren(block);
            if (children.isEmpty()) {
                length += block.getCurrLength();
            } else {
                for (BlockChildData child : children) {
                    length += child.getCurrLength();
                }
            }
        }
        return length;
    }

    /** The bytes of the game's download in all, over all its blocks. */
    static long getTotalLength(String packageName, int fileAttrs) {
        long length = 0;
        for (BlockData block : getBlocks(packageName, fileAttrs)) {
            length += block.getEndOffset() - block.getStartOffset();
        }
        return length;
    }
}
