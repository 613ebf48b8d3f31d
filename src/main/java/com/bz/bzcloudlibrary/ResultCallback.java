package com.bz.bzcloudlibrary;

/** Told of the play time left after a report (seconds), or that the valid time ran out. */
public interface ResultCallback {
    void onResult(int duration);

    void onFinish();
}
