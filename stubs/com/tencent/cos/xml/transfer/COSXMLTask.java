/*
 * Stand-in for the Tencent Cloud COS XML SDK (com.tencent.qcloud:cosxml), which no registry here
 * serves: a transfer that runs in the background and tells its listeners how it goes.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

/**
 * Progress goes to the progress listener on the transfer's thread; the end goes to the result
 * listener once, on the main thread, also when the transfer ended before the listener was set.
 */
public abstract class COSXMLTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    // the outcome, set and read on the main thread only
    private boolean ended;
    private boolean delivered;
    private CosXmlRequest request;
    private CosXmlResult result;
    private CosXmlClientException clientException;
    private CosXmlServiceException serviceException;

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        MAIN.post(this::deliver);
    }

    void notifyProgress(long complete, long target) {
        CosXmlProgressListener listener = progressListener;
        if (listener != null) {
            listener.onProgress(complete, target);
        }
    }

    void notifySuccess(CosXmlRequest request, CosXmlResult result) {
        MAIN.post(() -> {
            this.request = request;
            this.result = result;
            ended = true;
            deliver();
        });
    }

    void notifyFailure(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
        MAIN.post(() -> {
            this.request = request;
            this.clientException = clientException;
            this.serviceException = serviceException;
            ended = true;
            deliver();
        });
    }

    private void deliver() {
        CosXmlResultListener listener = resultListener;
        if (!ended || delivered || listener == null) {
            return;
        }
        delivered = true;
        if (result != null) {
            listener.onSuccess(request, result);
        } else {
            listener.onFail(request, clientException, serviceException);
        }
    }
}
