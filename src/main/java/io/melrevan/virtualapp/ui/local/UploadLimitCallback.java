/*
 * Receives the stored-file count from the upload manager's query and decides whether the batch
 * needs the user's confirmation before credentials are fetched and the list is processed.
 */
package io.melrevan.virtualapp.ui.local;

import com.blankj.utilcode.util.ActivityUtils;

import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.utils.DialogHelper;

import java.util.ArrayList;

class UploadLimitCallback implements ResultCallback<Integer> {

    final NetdiskUploadManager manager;
    final ArrayList uploadList;

    UploadLimitCallback(final NetdiskUploadManager manager, final ArrayList uploadList) {
        this.manager = manager;
        this.uploadList = uploadList;
    }

    @Override
    public void onResult(Integer count, int statusCode) {
        // Example: 18 stored plus 3 new makes 21, so the dialog is shown. A failed query (null
        // count) skips the check and goes on to the credentials.
        if (count != null && count + uploadList.size() > 20 && manager.limitWarningPending) {
            DialogHelper.showTwoButtonDialog(ActivityUtils.getTopActivity(),
                    "最多支持20个应用，继续上传会覆盖最早上传的应用，是否继续上传？", "继续上传", "取消", (index, tag) -> onConfirmResult(uploadList, index, tag));
        } else {
            // Under the limit, or once the warning is no longer pending, credentials are fetched
            // directly.
            manager.fetchCredentials(new UploadCredentialsCallback(this));
        }
    }

    /**
     * Only tag 200 continues: it clears limitWarningPending and fetches credentials for the list.
     * Any other tag drops the batch.
     */
    private void onConfirmResult(ArrayList list, Object index, int tag) {
        if (tag == 200) {
            manager.limitWarningPending = false;
            manager.fetchCredentials(new UploadConfirmCredentialsCallback(this, list));
        }
    }
}
