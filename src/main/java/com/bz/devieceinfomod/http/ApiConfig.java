package com.bz.devieceinfomod.http;

/**
 * Where the device-id server is. The two base URLs are settings: the app points them at its server.
 */
public class ApiConfig {
    public static boolean devMode;
    public static String releaseBaseUrl = "http://device.example/";
    public static String devBaseUrl = "http://device-dev.example/";

    public static void setDevMode(boolean devMode) {
        ApiConfig.devMode = devMode;
    }

    public static String getBaseUrl() {
        return devMode ? devBaseUrl : releaseBaseUrl;
    }
}
