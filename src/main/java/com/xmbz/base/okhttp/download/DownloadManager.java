/*
 * download builds the target path on the caller's thread, then an Observable streams the HTTP body
 * into that file on an io thread and delivers progress, completion or error to the callback on the
 * main thread.
 */
package com.xmbz.base.okhttp.download;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files over HTTP into the app's download folder (external files, "download"), each under
 * the name DownloadFileHelper gives its URL, replacing an older file of that name.
 */
public class DownloadManager {
    /**
     * One client serves every download.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final OkHttpClient client = new OkHttpClient();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Downloads url off the main thread, telling the callback of each 64 KiB, the last bytes and the end. */
    public void download(String url, DownloadCallback callback) {
        File file = new File(new File(Utils.getApp().getExternalFilesDir(null), "download"), DownloadFileHelper.getInstance().getFileName(url));
        Observable.<DownloadInfo>create(emitter -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx answer throws; Observable.create passes the exception to the
                    // callback's onError.
                    throw new IOException("HTTP " + response.code());
                }
                // contentLength is -1 when the server sends no length.
                long total = response.body().contentLength();
                file.getParentFile().mkdirs();
                // FileOutputStream truncates a file already at this path.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    long told = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // With full 8192-byte reads, a report follows every eighth read; a
                        // 100000-byte body is reported at 65536 and, by the check below, at
                        // 100000.
                        if (done - told >= 65536) {
                            told = done;
                            emitter.onNext(new DownloadInfo(file.getPath(), done, total));
                        }
                    }
                    if (done != told) {
                        emitter.onNext(new DownloadInfo(file.getPath(), done, total));
                    }
                }
            }
            // Completion is signalled only after both try blocks have closed the streams and the
            // response.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }
}
