/*
 * Handles the answer to the first-run user protocol dialog. Confirming starts analytics, the
 * database and device id setup, registers the device, stores the channel and prefetches
 * recommendations. After the permission dialog reports back, it loads the splash ad and hands the
 * launch intent to DeepLinkManager, and a result code other than 200 sends the activity on through
 * toMain. Declining shows a second prompt whose confirm re-shows the same dialog through
 * DialogShowCallback.
 */
package io.melrevan.virtualapp.ui.splash;

import android.Manifest;
import android.widget.ImageView;

import com.activeandroid.ActiveAndroid;
import com.calromex.yunyou.R;

import device.info.DeviceInfoApi;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.dialog.UserProtocolDialog;
import io.melrevan.virtualapp.listener.DialogActionCallback;
import io.melrevan.virtualapp.manager.DeepLinkManager;
import io.melrevan.virtualapp.manager.RecommendReplaceManager;
import io.melrevan.virtualapp.utils.DialogHelper;
import io.melrevan.virtualapp.utils.PreferenceHelper;

class ProtocolDialogCallback implements DialogActionCallback {
    /**
     * InitCallback and DialogShowCallback reach the activity and the dialog through these two
     * fields.
     */
    final SplashActivity activity;
    final UserProtocolDialog dialog;

    ProtocolDialogCallback(final SplashActivity activity, final UserProtocolDialog userProtocolDialog) {
        this.activity = activity;
        dialog = userProtocolDialog;
    }

    @Override
    public void onConfirm() {
        activity.initUmeng();
        ActiveAndroid.initialize(activity.getApplication());
        BaseParams.initDeviceIds(activity, new InitCallback(this));
        // deviceInfo 上报
        DeviceInfoApi.registerUser(activity.getApplication(), "", BaseParams.channel, activity.channelListener);
        PreferenceHelper.getInstance().putString("taku_channel", BaseParams.channel);
        RecommendReplaceManager.getInstance().requestMoreData();

        // Everything after the permission dialog waits on its callback, so the ad request and
        // deep-link handling start only once that dialog reports back.
        DialogHelper.showRequestPermissionDialog(activity, (data, tag) -> onSdkReady(data, tag));
    }

    private void onSdkReady(Object data, int tag) {
        DeepLinkManager.getInstance().initAnalytics(activity.getApplication());
        activity.loadSplashAd(true);

        // On the isKs branch the splash shows the logo centered and asks for READ_PHONE_STATE
        // first; the launch intent is then handled whether or not the permission is granted.
        if (BaseParams.isKs()) {
            activity.splashImage.setScaleType(ImageView.ScaleType.CENTER);
            activity.splashImage.setImageResource(R.mipmap.sw_logo);

            activity.permissionRequester.request(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(granted -> onPermissionResult(granted));
        } else {
            DeepLinkManager.getInstance().handleLaunchIntent(activity, activity.getIntent(), true, (data1, tag1) -> onAdAuthResult(data1, tag1));
        }
    }

    private void onAdAuthResult(Object userAuth, int code) {
        if (code != 200) {
            activity.toMain();
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        DeepLinkManager.getInstance().handleLaunchIntent(activity, activity.getIntent(), true, (data, tag) -> onAuthResult(data, tag));
    }

    private void onAuthResult(Object userAuth, int code) {
        if (code != 200) {
            activity.toMain();
        }
    }

    @Override
    public void onCancel() {
        DialogHelper.showUserProtocolDialog(activity, new DialogShowCallback(this));
    }
}
