package com.bz.bzcloudlibrary.session;

/**
 * A message of the duration server, on the main thread: 200 counting starts, 201 the time left is
 * duration, 202 the game's status is termed, 408 the time ran out, 500 the link failed, 5001 the
 * user went on elsewhere (msg says so).
 */
public interface SessionListener {
    void onMessage(int code, String key, String msg, int duration, int termed);
}
