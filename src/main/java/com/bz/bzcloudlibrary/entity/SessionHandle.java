package com.bz.bzcloudlibrary.entity;

/** Which input devices (gamepad gp, keyboard kb: 1 on) a session's player holds. */
public class SessionHandle {
    public final int sc_id;
    public final HandleDevice handle_device = new HandleDevice();

    public static class HandleDevice {
        public int gp;
        public int kb;
    }

    public SessionHandle(int sc_id, int gp, int kb) {
        this.sc_id = sc_id;
        handle_device.gp = gp;
        handle_device.kb = kb;
    }
}
