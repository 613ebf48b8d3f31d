/*
 * Stand-in for the cloud-game streaming engine (not rebuilt): a gamepad slot of the session and the
 * input device in it (-1 when none).
 */
package com.zjrx.jyengine.input.handle;

public class GameHandle {
    private final int deviceId;

    public GameHandle(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDevicedId() {
        return deviceId;
    }
}
