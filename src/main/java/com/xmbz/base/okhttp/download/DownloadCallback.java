package com.xmbz.base.okhttp.download;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Told of a download on the main thread: its progress (the latest is kept in downloadInfo), then
 * its end, or the error that stopped it.
 */
public abstract class DownloadCallback implements Observer<DownloadInfo> {
    protected DownloadInfo downloadInfo;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onError(Throwable e) {
    }
}
