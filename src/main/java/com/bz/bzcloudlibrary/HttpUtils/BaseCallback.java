package com.bz.bzcloudlibrary.HttpUtils;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One cloud request's callback. A failed exchange goes to onError with the HTTP status, -1 when no
 * answer came, and a message beginning "status:" and that code.
 */
public abstract class BaseCallback<T> extends Callback<T> {
    /** Set by the request: model_action_response of the interface called. */
    public String responseKey;
    protected int httpCode = -1;

    public abstract void onError(int code, String msg);

    @Override
    public boolean validateReponse(Response response, int id) {
        httpCode = response.code();
        return response.isSuccessful();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(httpCode, "status:" + httpCode + " " + e.getMessage());
    }
}
