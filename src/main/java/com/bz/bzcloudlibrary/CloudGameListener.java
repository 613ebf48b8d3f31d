package com.bz.bzcloudlibrary;

import android.content.Intent;
import android.os.Bundle;

import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;

/**
 * What the app hears from a cloud game (through GameEventNotifier) and the requests it answers for
 * it: queue progress, errors, the game's begin and exit, archive events and the settings it asks
 * the app's server for.
 */
public interface CloudGameListener {
    /** Status 201 with the queue position, 200 with the seconds left to accept, 300 started. */
    void onQueueStatus(int status, int position);

    void onError(int code, String msg);

    void onGameBegin();

    void onGameExit();

    /** The user asks for more play time. */
    void onGameReady();

    /** 1 asks for VIP (a VIP-only setting was picked). */
    void onGameEvent(int type, Bundle bundle);

    void onGameStatus(int status);

    /** The play time left, in seconds, each minute; 0 when it ran out. */
    void onStateChanged(int remaining);

    /** The archive list is wanted. */
    void onGameStopped(String gameKey);

    /** switch 2: the guide list; switch 3: the control layout of controlType and assocID. */
    void onSaveRequest(Bundle params, HttpCallback callback);

    /** 1 delete, 2 publish, 3 unpublish, 4 rename (answered through the bean's callback). */
    void onArchiveEvent(int event, CloudGameArchiveBean archive);

    void onMessage(String key, String value);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /** Where the app sends VIP state and play time ({isVip, duration}); null when the game ends. */
    void onArchiveCallback(ActionCallback callback);
}
