package com.bz.devieceinfomod.http.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the server's envelope {code, msg, data}: code 200 hands data, as T, to onSuccess; any other
 * code goes to onServiceError; a failed exchange or an unreadable body goes to onHttpError. All
 * three are called on the main thread.
 */
public abstract class JsonCallback2<T> {
    private static final int SUCCESS_CODE = 200;
    private static final Gson GSON = new Gson();

    private final Class<T> beanClass;

    public JsonCallback2(Context context, Class<T> beanClass) {
        this.beanClass = beanClass;
    }

    public abstract void onHttpError(int httpCode, String errorMsg);

    public abstract void onServiceError(int serviceCode, String serviceErrorMsg);

    public abstract void onSuccess(T response, int code);

    void onResponse(int httpCode, String body) {
        JsonObject json;
        try {
            json = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            onHttpError(httpCode, "unreadable answer");
            return;
        }
        int code = json.has("code") ? json.get("code").getAsInt() : -1;
        if (code != SUCCESS_CODE) {
            onServiceError(code, json.has("msg") ? json.get("msg").getAsString() : "");
            return;
        }
        T bean = json.has("data") && json.get("data").isJsonObject()
                ? GSON.fromJson(json.get("data"), beanClass) : GSON.fromJson("{}", beanClass);
        onSuccess(bean, code);
    }
}
