/*
 * Runs tasks on a shared cached thread pool and settles a jdeferred promise with each outcome,
 * posting resolve or reject to the main looper; runAsync wraps a Runnable as a task whose result
 * is null.
 */
package com.io.virtual.ui;

import android.os.Handler;
import android.os.Looper;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread; the promise it returns is resolved or rejected on the main
 * thread, so its callbacks may touch views.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    /**
     * A cached pool starts a new thread whenever no idle one is free, so tasks never queue behind
     * each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public <T> Promise<T, Throwable, Void> submit(Callable<T> task) {
        Deferred<T, Throwable, Void> deferred = new DeferredObject<>();
        executor.execute(() -> {
            try {
                T result = task.call();
                mainHandler.post(() -> deferred.resolve(result));
            } catch (Throwable e) {
                mainHandler.post(() -> deferred.reject(e));
            }
        });
        return deferred.promise();
    }

    public Promise<Void, Throwable, Void> runAsync(Runnable task) {
        return submit(() -> {
            task.run();
            return null;
        });
    }
}
