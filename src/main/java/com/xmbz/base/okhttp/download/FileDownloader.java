package com.xmbz.base.okhttp.download;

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
 * Downloads a file over HTTP to a path the caller names. The bytes go to a temporary file beside
 * it first, so the path holds either the whole download or what it held before.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final OkHttpClient client = new OkHttpClient();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** Downloads url to destPath off the main thread, telling the callback of each 64 KiB, the last bytes and the end. */
    public void download(String url, String destPath, DownloadCallback callback) {
        File dest = new File(destPath);
        File part = new File(destPath + ".part");
        Observable.<DownloadInfo>create(emitter -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                dest.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    long told = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (done - told >= 65536) {
                            told = done;
                            emitter.onNext(new DownloadInfo(destPath, done, total));
                        }
                    }
                    if (done != told) {
                        emitter.onNext(new DownloadInfo(destPath, done, total));
                    }
                }
                if (!part.renameTo(dest)) {
                    throw new IOException("cannot move the download to " + destPath);
                }
            } catch (IOException e) {
                part.delete();
                throw e;
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }
}
