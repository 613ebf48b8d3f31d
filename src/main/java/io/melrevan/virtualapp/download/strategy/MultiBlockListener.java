package io.melrevan.virtualapp.download.strategy;

import io.melrevan.virtualapp.db.BlockChildData;

/**
 * Told by a {@link MultiBlockDownloadTask} how its half of a large block goes. When the half is
 * complete, onBlockFinished comes before onTaskFinish.
 */
public interface MultiBlockListener {

    void onBlockFinished(BlockChildData blockChildData);

    void onTaskFinish(BlockChildData blockChildData);

    void onError(int state, String errorTips, Throwable throwable);

    /** The block was paused (marked waiting) and its download stopped. */
    void onPause();
}
