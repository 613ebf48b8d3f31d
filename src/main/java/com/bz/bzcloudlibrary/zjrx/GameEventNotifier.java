/*
 * Fans out cloud-game callbacks to one static list of CloudGameListener shared by the whole
 * process. Game-side code calls a notify method, and that method calls the matching callback on
 * every registered listener in the order they were added. Listeners stay registered until
 * removeAllListeners clears them. notifyError is the one notifier with a side effect: after the
 * listeners run, it tears the game down through CloudGameManager.destroy().
 */
package com.bz.bzcloudlibrary.zjrx;

import android.content.Intent;
import android.os.Bundle;

import com.bz.bzcloudlibrary.ActionCallback;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.CloudGameListener;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.zhy.http.okhttp.utils.Platform;

import java.util.ArrayList;
import java.util.List;

/**
 * Static listener registry. Archive, game event, save request, stopped and archive-callback
 * notifications loop over listeners on the caller's thread. The others hand the loop as a Runnable
 * to Platform.get().execute(...), which runs it on the main thread.
 */
public final class GameEventNotifier {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    /**
     * Iterated by every notify method. Because it is an ArrayList, callbacks run in registration
     * order.
     */
    private static List<CloudGameListener> listeners = new ArrayList<>();
    private GameEventNotifier() {
    }
    public static void addListener(CloudGameListener listener) {
        // contains uses equals, so registering the same listener twice still gives it one callback
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    /**
     * GameQueueController calls this after a queue cancel request succeeds.
     */
    public  static void notifyGameExit(){
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onGameExit();
                }
            }
        });
    }

    public static void removeAllListeners() {
        if (listeners.size() > 0) {
            listeners.clear();
        }
    }

    /**
     * Runs on the caller's thread, so listeners must be ready for whatever thread raises archive
     * events.
     */
    public static void notifyArchiveEvent(int state, CloudGameArchiveBean param) {
        for (CloudGameListener item : listeners) {
            item.onArchiveEvent(state, param);
        }
    }

    /**
     * Codes used by GameQueueController: 201 carries the queue position, 200 carries the seconds
     * left in the start countdown, and 300 marks a quick-card start with position 0.
     */
    public static void notifyQueueStatus(final int type,final int pos) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onQueueStatus(type,pos);
                }
            }
        });
    }

    public static void notifyGameReady() {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onGameReady();
                }
            }
        });
    }

    /**
     * Every error report also destroys the game. This includes the queue-cancel errors 2003 and
     * 2004.
     */
    public static void notifyError(final int code, final String msg) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onError(code,msg);
                }
                // This runs after the loop and on the same posted Runnable, so listeners see the
                // error before teardown.
                CloudGameManager.destroy();
            }
        });
    }

    public static void notifyGameEvent(int type, Bundle bundle) {
        for (CloudGameListener item : listeners) {
            item.onGameEvent(type, bundle);
        }
    }

    public static void notifyGameBegin() {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onGameBegin();
                }
            }
        });
    }

    public static void notifyGameStatus(final int status) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onGameStatus(status);
                }
            }
        });
    }

    /**
     * The same callback object goes to every listener, so with several listeners it can be invoked
     * several times.
     */
    public static void notifySaveRequest(Bundle bundle, HttpCallback callback) {
        for (CloudGameListener item : listeners) {
            item.onSaveRequest(bundle,callback);
        }
    }

    /**
     * Parameters are final so the posted Runnable can capture them. The values are read when the
     * Runnable runs, not when this method is called.
     */
    public static void notifyMessage(final String key, final String value) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onMessage(key, value);
                }
            }
        });
    }
    public static void notifyActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onActivityResult(requestCode, resultCode, data);
                }
            }
        });
    }
    public static void notifyStateChanged(final int state) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                for (CloudGameListener item : listeners) {
                    item.onStateChanged(state);
                }
            }
        });
    }

    public static void notifyGameStopped() {
        for (CloudGameListener item : listeners) {
            item.onGameStopped("");
        }
    }

    /**
     * Called synchronously. Every listener receives the same ActionCallback instance.
     */
    public static void notifyArchiveCallback(ActionCallback callback) {
        for (CloudGameListener item : listeners) {
            item.onArchiveCallback(callback);
        }
    }
}
