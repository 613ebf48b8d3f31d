package com.bz.bzcloudlibrary;

/**
 * Where the cloud server is. The base URLs and the duration websocket's URLs are settings: the app
 * points them at its server; isTest picks the dev ones.
 */
public class CloudConfig {
    public static boolean isTest;
    public static String BASE_URL = "http://cloud.example/";
    public static String DEV_BASE_URL = "http://cloud-dev.example/";
    public static String DURATION_WS_URL = "ws://cloud.example/duration";
    public static String DEV_DURATION_WS_URL = "ws://cloud-dev.example/duration";

    public static String getDurationWsUrl(boolean isTest) {
        return isTest ? DEV_DURATION_WS_URL : DURATION_WS_URL;
    }
}
