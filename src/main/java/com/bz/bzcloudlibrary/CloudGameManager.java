package com.bz.bzcloudlibrary;

import android.app.Activity;
import android.app.Application;

import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.HttpUtils.JsonCallback;
import com.bz.bzcloudlibrary.entity.BzCloudBean;
import com.bz.bzcloudlibrary.entity.GameTokenBean;
import com.bz.bzcloudlibrary.zjrx.GameEventNotifier;
import com.bz.bzcloudlibrary.zjrx.GameQueueController;
import com.zjrx.jyengine.WhaleCloud;

/**
 * How the app drives a cloud game: start (or queue for) a game, leave the queue, end the game, and
 * the running game's archives. One game at a time; its listener hears everything until destroy.
 */
public class CloudGameManager {
    /** The running game's screen, while it is open. */
    public static Activity activity;
    private static GameQueueController controller;

    public static void init(Application application, boolean debug) {
        CloudGameSdk.init(application, debug);
    }

    public static void setDeviceId(String deviceId) {
        CloudGameSdk.setDeviceId(deviceId);
    }

    /**
     * Registers the user's device for the game (which answers the open id and the play time left)
     * and starts it; a second start of the same game, as after a queue's turn came, starts it again
     * on the same queue.
     */
    public static void start(final BzCloudBean bean, CloudGameListener listener) {
        GameEventNotifier.addListener(listener);
        CloudGameSdk.manufacturer = bean.getManufacturer();
        CloudGameSdk.userId = bean.getClientSid();
        if (controller == null || !bean.getGameKey().equals(controller.getGameKey())) {
            controller = new GameQueueController(bean);
        }
        final GameQueueController game = controller;
        CloudGameApi.getInstance().registerDevice(bean, new JsonCallback<GameTokenBean>(CloudGameSdk.application, GameTokenBean.class) {
            @Override
            public void onResponse(GameTokenBean token, int id) {
                game.startGame(token.open_id, token.duration, bean.getTime_status());
            }

            @Override
            public void onResponseError(int code, String msg) {
                GameEventNotifier.notifyError(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                GameEventNotifier.notifyError(code, msg);
            }
        });
    }

    /** Gives up the game: the accept countdown stops and the queue place is released. */
    public static void exitGame() {
        if (controller != null) {
            controller.stopCountdown();
            controller.cancelQueue();
        }
    }

    /** Leaves the queue. */
    public static void closeSession() {
        if (controller != null) {
            controller.cancelQueue();
        }
    }

    /** Ends the running game. */
    public static void release() {
        if (activity != null) {
            WhaleCloud.getInstance().stopGame();
            activity.finish();
        }
    }

    /** Saves the running game as an archive titled title, public when flag is 1. */
    public static void shareArchive(String title, int flag, HttpCallback callback) {
        controller.uploadArchive(title, flag, callback);
    }

    /** Deletes the archive saved under saveKey from the cloud. */
    public static void loadArchive(String saveKey, HttpCallback callback) {
        controller.deleteArchive(saveKey, callback);
    }

    /** Forgets the game and its listeners. */
    public static void destroy() {
        GameEventNotifier.removeAllListeners();
        controller = null;
        activity = null;
    }
}
