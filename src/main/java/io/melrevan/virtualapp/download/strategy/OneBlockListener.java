package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.db.BlockData;

/**
 * Told by a {@link OneBlockDownloadTask} how its block goes. When the block is complete,
 * onBlockFinished (where the block is processed: unpacked, checked) comes before onTaskFinish.
 */
public interface OneBlockListener {

    void onBlockFinished(BlockData blockData);

    void onTaskFinish(BlockData blockData);

    void onError(int state, String errorTips, Throwable throwable);

    /** The block was paused (marked waiting) and its download stopped. */
    void onPause();
}
