package io.melrevan.virtualapp.ui.splash;

import com.bz.bzcloudlibrary.CloudGameSdk;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.listener.ResultCallback;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.utils.AppUtils;

class InitCallback implements ResultCallback<String> {
    final ProtocolDialogCallback protocolCallback;

    InitCallback(final ProtocolDialogCallback protocolCallback) {
        this.protocolCallback = protocolCallback;
    }

    @Override
    public void onResult(String data, int tag) {
        CloudGameSdk.init(protocolCallback.activity.getApplication(), AppConstants.DEBUG_ENABLED);
        CloudGameSdk.setDeviceId(AppUtils.encode(BaseParams.imei));

        protocolCallback.activity.deleteUserDeviceInfo();
        GameCacheManager.getInstance().init(AppContext2.getApplication());
    }
}
