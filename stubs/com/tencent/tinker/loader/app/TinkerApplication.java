/*
 * Stand-in for Tinker's TinkerApplication (Tinker, the hot-patch framework, is not served): the
 * application instance that getInstance answers. Given a delegate class name, it creates that
 * ApplicationLike when its base context is attached and hands it each lifecycle call. No patch is
 * ever loaded.
 */
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;

public abstract class TinkerApplication extends Application {
    private static TinkerApplication instance;

    private final int tinkerFlags;
    private final String delegateClassName;
    private ApplicationLike applicationLike;

    /** An application with no delegate: its own methods are all there is. */
    protected TinkerApplication() {
        this(0, null);
    }

    /**
     * @param delegateClassName the ApplicationLike to create; it needs the constructor
     *                          (Application, int, boolean, long, long, Intent)
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        instance = this;
    }

    public static TinkerApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long startElapsedTime = SystemClock.elapsedRealtime();
        long startMillisTime = System.currentTimeMillis();
        if (delegateClassName != null) {
            applicationLike = createDelegate(startElapsedTime, startMillisTime);
            applicationLike.onBaseContextAttached(base);
        }
    }

    private ApplicationLike createDelegate(long startElapsedTime, long startMillisTime) {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            return (ApplicationLike) delegateClass
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, false, startElapsedTime, startMillisTime, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create application delegate " + delegateClassName, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (applicationLike != null) {
            applicationLike.onCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (applicationLike != null) {
            applicationLike.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (applicationLike != null) {
            applicationLike.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (applicationLike != null) {
            applicationLike.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (applicationLike != null) {
            applicationLike.onConfigurationChanged(newConfig);
        }
    }
}
