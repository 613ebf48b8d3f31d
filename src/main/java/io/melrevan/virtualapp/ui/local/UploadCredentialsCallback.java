/*
 * Credentials callback for the path with no limit dialog: a 404 from fetchCredentials shows a
 * toast, and any other code sends the limit callback's list to processUploadList.
 */
package io.melrevan.virtualapp.ui.local;

import toast.window.ToastUtil;

import io.melrevan.virtualapp.listener.ResultCallback;

class UploadCredentialsCallback implements ResultCallback<Object> {

    final UploadLimitCallback limitCallback;

    UploadCredentialsCallback(final UploadLimitCallback limitCallback) {
        this.limitCallback = limitCallback;
    }

    @Override
    public void onResult(Object credentials, int statusCode) {
        if (statusCode == 404) {
            ToastUtil.show("获取上传凭证失败");
            return;
        }
        limitCallback.manager.processUploadList(limitCallback.uploadList);
    }
}
