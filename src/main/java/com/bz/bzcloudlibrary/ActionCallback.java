package com.bz.bzcloudlibrary;

/** A result handed back with a code: 200 done, 199 refused or failed. */
public interface ActionCallback<T> {
    void onResult(T data, int code);
}
