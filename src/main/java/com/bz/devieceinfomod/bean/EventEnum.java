package com.bz.devieceinfomod.bean;

/**
 * Event types sent to the device-id server; the name goes on the wire.
 */
public enum EventEnum {
    launch
}
