/*
 * Credentials callback for the path where the user confirmed the limit dialog. On success it
 * passes its own list to processUploadList; on 404 it shows a toast and uploads nothing.
 */
package io.melrevan.virtualapp.ui.local;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.listener.ResultCallback;

import java.util.ArrayList;

class UploadConfirmCredentialsCallback implements ResultCallback<Object> {

    final UploadLimitCallback limitCallback;
    final ArrayList uploadList;

    UploadConfirmCredentialsCallback(final UploadLimitCallback limitCallback,
                                     final ArrayList uploadList) {
        this.limitCallback = limitCallback;
        this.uploadList = uploadList;
    }

    @Override
    public void onResult(Object credentialsData, int statusCode) {
        if (statusCode == 404) {
            ToastUtil.show("获取上传凭证失败");
            return;
        }

        limitCallback.manager.processUploadList(uploadList);
    }
}
