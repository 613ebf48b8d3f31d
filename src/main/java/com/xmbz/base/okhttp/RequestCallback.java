package com.xmbz.base.okhttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Reads the backend's envelope {code, msg, data}. Code 200 with data hands the data, as T, to
 * onSuccess (a String T gets the data's JSON text); code 200 with no data (null, empty text, list or
 * object) goes to onNoData; any other code to onFailure; a failed exchange or an unreadable answer
 * to onError. All run on the main thread.
 */
public abstract class RequestCallback<T> extends Callback<Object> {
    public static final int SUCCESS_CODE = 200;

    /** Set by the request: what the answer is cached under, when cacheEnabled. */
    public String responseKey;
    public String paramsKey;
    public String pageValue = "";
    public boolean cacheEnabled;
    public final Type responseType;
    private int httpCode = -1;

    public RequestCallback(Type responseType) {
        this.responseType = responseType;
    }

    public abstract void onSuccess(T response, int id);

    public void onFailure(int code, String msg) {
    }

    public void onNoData(int code, String msg) {
    }

    public void onError(int code, String msg) {
    }

    public String getCacheKey() {
        return responseKey + "_" + paramsKey + "_" + pageValue;
    }

    /** Hands a bean (or, for a String T, the JSON text) to onSuccess. */
    @SuppressWarnings("unchecked")
    public void deliver(Object bean, int id) {
        onSuccess((T) bean, id);
    }

    /** Called with the data's JSON text of a successful answer, before it is delivered. */
    protected void onData(String json, int code) {
    }

    @Override
    public boolean validateReponse(Response response, int id) {
        httpCode = response.code();
        return response.isSuccessful();
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(httpCode, e.getMessage());
    }

    @Override
    public void onResponse(Object body, int id) {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString((String) body).getAsJsonObject();
        } catch (RuntimeException e) {
            onError(httpCode, "unreadable answer");
            return;
        }
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
        String msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
        if (code != SUCCESS_CODE) {
            onFailure(code, msg);
            return;
        }
        JsonElement data = envelope.get("data");
        if (isEmpty(data)) {
            onNoData(code, msg);
            return;
        }
        String json = data.isJsonPrimitive() ? data.getAsString() : data.toString();
        Object bean = responseType == String.class ? json : JsonUtils.fromJson(json, responseType);
        if (bean == null) {
            onError(httpCode, "unreadable data");
            return;
        }
        onData(json, code);
        deliver(bean, code);
    }

    private static boolean isEmpty(JsonElement data) {
        return data == null || data.isJsonNull()
                || (data.isJsonPrimitive() && data.getAsString().isEmpty())
                || (data.isJsonArray() && data.getAsJsonArray().size() == 0)
                || (data.isJsonObject() && data.getAsJsonObject().size() == 0);
    }
}
