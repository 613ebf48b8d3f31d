package io.melrevan.virtualapp.download.strategy;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.melrevan.virtualapp.db.BlockChildData;
import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.utils.FileMd5Utils;
import top.niunaijun.blackbox.utils.Slog;

/**
 * Downloads one half of a large block (30,485,760 bytes or more) alongside the other half: its
 * byte range, by an HTTP Range request, into its place (seek) in the block's file, going on from
 * what an earlier run fetched. It stops when the block is marked waiting (paused), retries a
 * broken connection, then tries the backup address. The half that completes the block checks the
 * block's MD5 when it has one.
 */
public class MultiBlockDownloadTask implements Runnable {
    private final BlockChildData blockChildData;
    private final String packageName;
    private final String md5;
    private final String backupUrl;
    private final MultiBlockListener listener;

    public MultiBlockDownloadTask(BlockChildData blockChildData, String packageName, String md5, String backupUrl, MultiBlockListener listener) {
        this.blockChildData = blockChildData;
        this.packageName = packageName;
        this.md5 = md5;
        this.backupUrl = backupUrl;
        this.listener = listener;
    }

    @Override
    public void run() {
        final BlockData parent = blockChildData.getBlockData();
        OneBlockDownloadTask.Progress progress = new OneBlockDownloadTask.Progress() {
            @Override
            public long getCurrLength() {
                return blockChildData.getCurrLength();
            }

            @Override
            public void setCurrLength(long currLength) {
                blockChildData.setCurrLength(currLength);
            }

            @Override
            public boolean isPaused() {
                return (parent != null && parent.getdlState() != 14) || Thread.currentThread().isInterrupted();
            }
        };
        boolean done;
        try {
            done = OneBlockDownloadTask.fetch(OneBlockDownloadTask.urls(blockChildData.getUrl(), backupUrl),
                    blockChildData.getStartOffset(), blockChildData.getEndOffset(), blockChildData.getSavePath(),
                    blockChildData.getSeek(), progress);
        } catch (IOException e) {
            blockChildData.save();
            Slog.e("Download", "half block " + blockChildData.getType() + " of " + packageName + " failed: " + e);
            if (!NetworkUtils.isConnected()) {
                listener.onError(9008, "没有可用网络", e);
            } else {
                listener.onError(9000, "网络连接失败", e);
            }
            return;
        }
        blockChildData.save();
        if (!done) {
            if (parent != null) {
                // the block's paused state (13) outlives the process, as a one-piece block's does
                parent.save();
            }
            listener.onPause();
            return;
        }
        if (!TextUtils.isEmpty(md5) && parent != null && !checkBlockMd5(parent)) {
            listener.onError(9011, "文件MD5校验失败", new IllegalStateException("文件MD5校验失败"));
            return;
        }
        listener.onBlockFinished(blockChildData);
        listener.onTaskFinish(blockChildData);
    }

    /**
     * Once both halves have all their bytes, whether the block's file has the MD5; while the other
     * half is still coming, true. A mismatch sends both halves back to the start.
     */
    private boolean checkBlockMd5(BlockData parent) {
        synchronized (parent) {
            List<BlockChildData> halves = FeDownloadManager.getInstance()
                    .getBlockChildData(packageName + parent.getType() + parent.getFileAttrs());
            if (halves == null) {
                return true;
            }
            for (BlockChildData half : halves) {
                if (half.getCurrLength() < half.getEndOffset() - half.getStartOffset()) {
                    return true;
                }
            }
            if (md5.equalsIgnoreCase(FileMd5Utils.getFileMd5(new File(parent.getSavePath())))) {
                return true;
            }
            for (BlockChildData half : halves) {
                half.setCurrLength(0);
                half.save();
            }
            return false;
        }
    }
}
