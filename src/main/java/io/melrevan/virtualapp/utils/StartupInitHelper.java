package io.melrevan.virtualapp.utils;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * 启动初始化：what the main process sets up at every start, before and without the user's
 * consent. The utilcode helpers (caches, threads, the top activity) are given the application.
 */
public class StartupInitHelper {

    public static void init(Application application) {
        Utils.init(application);
    }
}
