package io.melrevan.virtualapp.bean;

/**
 * A plugin, emulator core or other helper file to download: where from, under which name it is
 * queued (its package) and where it is saved. While it downloads it carries the bytes written and
 * the bytes in all; after a failure, what went wrong.
 */
public class PluginDownloadBean {
    private final String url;
    private final String packageName;
    private final String savePath;
    private volatile long currentLength;
    private volatile long totalLength = -1;
    private String msg;

    public PluginDownloadBean(String url, String packageName, String savePath) {
        this.url = url;
        this.packageName = packageName;
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(long currentLength) {
        this.currentLength = currentLength;
    }

    /** -1 while the server has not said. */
    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
