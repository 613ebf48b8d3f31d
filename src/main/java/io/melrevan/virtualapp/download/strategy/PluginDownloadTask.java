/*
 * Runs one plugin download on whatever thread the base task calls doDownload on. It sends a plain
 * GET through HttpClient and streams the body into the .tmp file while updating the bean's
 * lengths, then renames the file over the target. Every callback is posted with
 * Platform.get().execute, so the download thread only writes the bean and the callbacks read it
 * when they run, possibly with a later count than when posted. Any IOException, whether from the
 * request, the stream or the rename, ends in onFailed with its message in the bean, and the
 * partial temporary file is deleted.
 */
package io.melrevan.virtualapp.download.strategy;

import com.zhy.http.okhttp.utils.Platform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.melrevan.virtualapp.bean.PluginDownloadBean;
import top.niunaijun.blackbox.utils.Slog;

/**
 * Downloads a plugin (or emulator core) file whole, in its turn in the download queue: into a
 * temporary file beside the save path, which takes the save path's place once complete. The
 * callback hears of the progress (each 256 KiB and at the end), then of success or failure, on
 * the main thread.
 */
public class PluginDownloadTask extends BaseDownloadTask {
    private final PluginDownloadBean bean;
    private final PluginDownloadCallback callback;

    public PluginDownloadTask(PluginDownloadBean bean, PluginDownloadCallback callback) {
        super(bean.getPackageName());
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    protected void doDownload() {
        File target = new File(bean.getSavePath());
        File temp = new File(bean.getSavePath() + ".tmp");
        HttpRequest request = new HttpRequest.HttpRequestBuilder().url(bean.getUrl()).build();
        try (HttpResponse response = HttpClient.execute(request)) {
            // The request carries no Range header, since the builder leaves the range at -1, so
            // only a full 200 answer is accepted.
            if (response.getCode() != 200) {
                throw new IOException("HTTP " + response.getCode() + " for " + bean.getUrl());
            }
            bean.setTotalLength(response.getContentLength());
            if (temp.getParentFile() != null) {
                temp.getParentFile().mkdirs();
            }
            // The inner try closes the stream and the output file before the rename below, so the
            // temporary file is complete and closed when it takes the target's place.
            try (InputStream in = response.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                long told = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    bean.setCurrentLength(done);
                    // With full 64 KiB reads this posts on every fourth read, at 262,144 bytes,
                    // then 524,288, and so on; shorter reads only move it later.
                    if (done - told >= 256 * 1024) {
                        told = done;
                        Platform.get().execute(() -> callback.onProgress(bean));
                    }
                }
                // Posted after the loop so the last bytes are reported even when fewer than 256
                // KiB came since the previous report.
                Platform.get().execute(() -> callback.onProgress(bean));
            }
            // Parsed as (exists and delete failed) or rename failed: a target that cannot be
            // deleted is reported without trying the rename.
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
            Platform.get().execute(() -> callback.onSuccess(bean));
        } catch (IOException e) {
            Slog.e("Download", "plugin " + packageName + " failed: " + e);
            temp.delete();
            bean.setMsg(e.getMessage());
            Platform.get().execute(() -> callback.onFailed(bean));
        }
    }

    @Override
    protected void onInterrupted(InterruptedException e) {
    }

    @Override
    protected void onFinish() {
        finished = true;
    }
}
