/*
 * Runs as the callback of the device id setup. It starts the cloud game SDK with the application
 * and the debug flag, and gives the SDK a device id encoded from BaseParams.imei. It then asks the
 * server to delete stored user device info and initializes the game cache.
 */
package io.melrevan.virtualapp.ui.splash;

import com.bz.bzcloudlibrary.CloudGameSdk;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.manager.GameCacheManager;
import io.melrevan.virtualapp.utils.AppUtils;

class InitCallback implements ResultCallback {
    final ProtocolDialogCallback protocolCallback;

    InitCallback(final ProtocolDialogCallback protocolCallback) {
        this.protocolCallback = protocolCallback;
    }

    @Override
    public void onResult(Object data, int tag) {
        CloudGameSdk.init(protocolCallback.activity.getApplication(), AppConstants.DEBUG_ENABLED);
        CloudGameSdk.setDeviceId(AppUtils.encodeId(BaseParams.imei));

        protocolCallback.activity.deleteUserDeviceInfo();
        GameCacheManager.getInstance().init(AppContext2.getApplication());
    }
}
