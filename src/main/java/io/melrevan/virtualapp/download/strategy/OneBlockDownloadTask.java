package io.melrevan.virtualapp.download.strategy;

import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.db.BlockData;
import io.melrevan.virtualapp.utils.FileMd5Utils;
import top.niunaijun.blackbox.utils.Slog;

/**
 * Downloads one block of a game's file in one piece: its byte range of the remote file, by an
 * HTTP Range request, into the block's own file, going on from what an earlier run fetched. It
 * stops when the block is marked waiting (paused), retries a broken connection, then tries the
 * backup address; a block with an MD5 is checked when complete.
 */
public class OneBlockDownloadTask implements Runnable {
    static final int MAX_RETRIES = 3;
    static final long RETRY_INTERVAL_MS = 1000;

    private final BlockData blockData;
    private final String packageName;
    private final String md5;
    private final String backupUrl;
    private final OneBlockListener listener;

    /** What a block download reads and updates of its record. */
    interface Progress {
        long getCurrLength();

        void setCurrLength(long currLength);

        /** Whether the download is to stop (its block no longer marked downloading). */
        boolean isPaused();
    }

    public OneBlockDownloadTask(BlockData blockData, String packageName, String md5, String backupUrl, OneBlockListener listener) {
        this.blockData = blockData;
        this.packageName = packageName;
        this.md5 = md5;
        this.backupUrl = backupUrl;
        this.listener = listener;
    }

    @Override
    public void run() {
        Progress progress = new Progress() {
            @Override
            public long getCurrLength() {
                return blockData.getCurrLength();
            }

            @Override
            public void setCurrLength(long currLength) {
                blockData.setCurrLength(currLength);
            }

            @Override
            public boolean isPaused() {
                return blockData.getdlState() != 14 || Thread.currentThread().isInterrupted();
            }
        };
        boolean done;
        try {
            done = fetch(urls(blockData.getUrl(), backupUrl), blockData.getStartOffset(), blockData.getEndOffset(),
                    blockData.getSavePath(), 0, progress);
        } catch (IOException e) {
            blockData.save();
            Slog.e("Download", "block " + blockData.getType() + " of " + packageName + " failed: " + e);
            fail(e);
            return;
        }
        blockData.save();
        if (!done) {
            listener.onPause();
            return;
        }
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(FileMd5Utils.getFileMd5(new File(blockData.getSavePath())))) {
            blockData.setCurrLength(0);
            blockData.save();
            listener.onError(9011, "文件MD5校验失败", new IllegalStateException("文件MD5校验失败"));
            return;
        }
        listener.onBlockFinished(blockData);
        listener.onTaskFinish(blockData);
    }

    private void fail(IOException e) {
        if (!NetworkUtils.isConnected()) {
            listener.onError(9008, "没有可用网络", e);
        } else {
            listener.onError(9000, "网络连接失败", e);
        }
    }

    /** The address to fetch from, then the backup address when there is another one. */
    static List<String> urls(String url, String backupUrl) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        if (!TextUtils.isEmpty(backupUrl) && !backupUrl.equals(url)) {
            urls.add(backupUrl);
        }
        return urls;
    }

    /**
     * Fetches bytes start to end (end excluded) of the remote file into the local file, the first
     * at position seek, going on from progress's current length; each address is tried up to
     * MAX_RETRIES times.
     *
     * @return true when all the bytes are there, false when stopped by a pause
     * @throws IOException when no address gave them
     */
    static boolean fetch(List<String> urls, long start, long end, String savePath, long seek, Progress progress) throws IOException {
        IOException failure = new IOException("nothing to fetch from");
        for (String url : urls) {
            for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
                if (progress.isPaused()) {
                    return false;
                }
                try {
                    return fetchOnce(url, start, end, savePath, seek, progress);
                } catch (IOException e) {
                    failure = e;
                    try {
                        Thread.sleep(RETRY_INTERVAL_MS);
                    } catch (InterruptedException interrupted) {
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
            }
        }
        throw failure;
    }

    private static boolean fetchOnce(String url, long start, long end, String savePath, long seek, Progress progress) throws IOException {
        long length = end - start;
        long done = progress.getCurrLength();
        if (done >= length) {
            return true;
        }
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).range(start + done, end - 1).build();
        try (HttpResponse response = HttpClient.execute(request);
             RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            InputStream in = response.getInputStream();
            if (response.getCode() == 200) {
                // the server sent the whole file: skip to the wanted bytes
                long skip = start + done;
                while (skip > 0) {
                    long skipped = in.skip(skip);
                    if (skipped <= 0) {
                        throw new EOFException("file shorter than " + (start + done));
                    }
                    skip -= skipped;
                }
            } else if (response.getCode() != 206) {
                throw new IOException("HTTP " + response.getCode() + " for " + url);
            }
            raf.seek(seek + done);
            byte[] buffer = new byte[64 * 1024];
            while (done < length) {
                if (progress.isPaused()) {
                    return false;
                }
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
                if (n == -1) {
                    throw new EOFException("connection closed at byte " + (start + done) + " of " + url);
                }
                raf.write(buffer, 0, n);
                done += n;
                progress.setCurrLength(done);
            }
            return true;
        }
    }
}
