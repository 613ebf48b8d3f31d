package com.bz.bzcloudlibrary.HttpUtils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Reads the cloud server's envelope {code, msg, data}. Code 200 hands the data to onResponse, as
 * its JSON text for a String T and as a T otherwise; any other code goes to onResponseError with a
 * message beginning "status:" and that code, as a failed exchange does to onError.
 */
public abstract class JsonCallback<T> extends BaseCallback<T> {
    protected final Context context;
    private final Class<T> type;

    /** An answer whose envelope carries another code than 200. */
    private static class ResponseError extends IOException {
        final int code;

        ResponseError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public JsonCallback(Context context, Class<T> type) {
        this.context = context;
        this.type = type;
    }

    public abstract void onResponseError(int code, String msg);

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : -1;
        if (code != 200) {
            JsonElement msg = envelope.get("msg");
            throw new ResponseError(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        JsonElement data = envelope.get("data");
        String json = data == null || data.isJsonNull() ? "" : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        T bean = type == String.class ? (T) json : JsonUtils.fromJson(json, type);
        if (bean == null) {
            throw new IOException("unreadable data");
        }
        return bean;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (e instanceof ResponseError) {
            onResponseError(((ResponseError) e).code, "status:" + ((ResponseError) e).code + " " + e.getMessage());
        } else {
            super.onError(call, e, id);
        }
    }
}
