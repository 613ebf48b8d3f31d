package com.bz.bzcloudlibrary.HttpUtils;

/**
 * The outcome of one cloud request as the library's callers take it: the answer, or an error code
 * and message.
 */
public interface HttpCallback<T> {
    void onSuccess(T response, int id);

    void onError(int code, String msg);
}
