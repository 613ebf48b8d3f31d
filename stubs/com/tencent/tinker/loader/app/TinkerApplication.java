/*
 * Stand-in for Tinker's TinkerApplication (Tinker, the hot-patch framework, is not served): the
 * application instance that getInstance answers. No patch is ever loaded.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;

public abstract class TinkerApplication extends Application {
    private static TinkerApplication instance;

    protected TinkerApplication() {
        instance = this;
    }

    public static TinkerApplication getInstance() {
        return instance;
    }
}
