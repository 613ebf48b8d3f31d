package com.bz.devieceinfomod.http.utils;

/**
 * Paths of the device-id server, relative to ApiConfig's base URL.
 */
public final class ServiceInterface {
    /** Registers the device and answers its unique id. */
    public static final String sys_cid = "sys/cid";
    /** Reports an event of the device. */
    public static final String sys_ec = "sys/ec";

    private ServiceInterface() {
    }
}
