/*
 * Stand-in for Tinker's ApplicationLike (Tinker, the hot-patch framework, is not served): the
 * app's real application logic, to which TinkerApplication hands each lifecycle call. No patch is
 * ever loaded, so the flags and the patch result the constructor takes are not kept.
 */
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public abstract class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        this.application = application;
    }

    /** The TinkerApplication that hands its calls to this object. */
    public Application getApplication() {
        return application;
    }

    /** Application.attachBaseContext. */
    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
