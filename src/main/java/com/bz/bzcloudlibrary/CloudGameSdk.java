package com.bz.bzcloudlibrary;

import android.app.Application;
import android.os.Build;

import com.bz.bzcloudlibrary.utils.SpUtils;

/**
 * The library's process-wide state: the application, this device and SDK, and the user and
 * streaming engine of the game being started (set by CloudGameManager.start).
 */
public class CloudGameSdk {
    public static Application application;
    public static String appId = "bzcloud";
    public static String sdkVersion = "1.0.0";
    public static int sdkVersionCode = 1;
    public static String deviceModel = Build.MODEL;
    public static String imei;
    public static String deviceId;
    public static String userId;
    public static String manufacturer;

    public static void init(Application application, boolean debug) {
        CloudGameSdk.application = application;
        CloudConfig.isTest = debug;
        SpUtils.init(application);
    }

    public static void setDeviceId(String deviceId) {
        CloudGameSdk.deviceId = deviceId;
        imei = deviceId;
    }
}
