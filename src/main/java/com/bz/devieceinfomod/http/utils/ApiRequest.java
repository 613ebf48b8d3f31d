/*
 * Sends form-encoded POSTs to the device-id server at ApiConfig's current base URL and hands the
 * outcome to a JsonCallback2, always on the main looper. A transport failure or an unreadable body
 * becomes onHttpError(-1, message). A non-2xx status becomes onHttpError with that status and its
 * message. A 2xx body goes to the callback's onResponse, which parses the envelope.
 */
package com.bz.devieceinfomod.http.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bz.devieceinfomod.http.ApiConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POSTs to the device-id server; the answer reaches the callback on the main thread.
 */
public class ApiRequest {
    /**
     * One client is shared by all requests so that connections and threads are pooled; each
     * connect or read may wait up to 15 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postWithParams(Context context, String path, Map<String, Object> params, JsonCallback2<?> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // A null value is sent as an empty field; any other value is sent as its
            // String.valueOf text.
            body.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        // The path is appended as it is, so the base URL must end with a slash and the path must
        // not begin with one.
        Request request = new Request.Builder().url(ApiConfig.getBaseUrl() + path).post(body.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onHttpError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int httpCode = response.code();
                String message = response.message();
                String text;
                try {
                    // Only a 2xx body is read; a null text marks a failure status for the branch
                    // posted below.
                    text = response.isSuccessful() ? response.body().string() : null;
                } catch (IOException e) {
                    response.close();
                    MAIN.post(() -> callback.onHttpError(-1, e.getMessage()));
                    return;
                }
                // Closed on both paths to free the connection; by this point the body is already
                // held in text.
                response.close();
                MAIN.post(() -> {
                    if (text == null) {
                        callback.onHttpError(httpCode, message);
                    } else {
                        callback.onResponse(httpCode, text);
                    }
                });
            }
        });
    }
}
