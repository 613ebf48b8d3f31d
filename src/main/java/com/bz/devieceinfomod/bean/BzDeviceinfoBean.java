package com.bz.devieceinfomod.bean;

/**
 * The device-id server's answer: the unique id and when it expires (seconds since 1970).
 */
public class BzDeviceinfoBean {
    private String bz_did;
    private long expire_time;

    public String getBz_did() {
        return bz_did;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
