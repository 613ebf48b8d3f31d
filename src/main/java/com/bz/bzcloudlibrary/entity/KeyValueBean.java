package com.bz.bzcloudlibrary.entity;

/** A key picked for a combo: its code (a key code or a mouse name) and its label. */
public class KeyValueBean {
    private final String keyCode;
    private final String keyName;

    public KeyValueBean(String keyCode, String keyName) {
        this.keyCode = keyCode;
        this.keyName = keyName;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public String getKeyName() {
        return keyName;
    }
}
