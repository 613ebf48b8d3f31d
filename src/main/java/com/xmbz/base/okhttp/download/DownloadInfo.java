package com.xmbz.base.okhttp.download;

/**
 * Where a download stands: the file it writes, the bytes written and the bytes in all (-1 while the
 * server has not said).
 */
public class DownloadInfo {
    private final String path;
    private final long currentBytes;
    private final long totalBytes;

    public DownloadInfo(String path, long currentBytes, long totalBytes) {
        this.path = path;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public String getPath() {
        return path;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
