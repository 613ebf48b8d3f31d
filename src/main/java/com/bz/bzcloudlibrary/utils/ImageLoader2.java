/*
 * Fetches an image with a shared OkHttp client, decodes it into a bitmap and reports every outcome
 * on the main thread through the callback. A URL the request builder rejects fails at once. A
 * network error or an unreadable body also fails, and bytes that BitmapFactory cannot decode fail
 * with an IOException naming the URL.
 */
package com.bz.bzcloudlibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Loads an image from its URL and hands the bitmap to the callback on the main thread. */
public class ImageLoader2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // Even this immediate error is posted, so the callback never runs inside loadBitmap
            // itself.
            MAIN.post(() -> callback.onError(e));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes;
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(e));
                    return;
                } finally {
                    // The response is closed whether or not the body could be read.
                    response.close();
                }
                // Decoding runs on the network thread, and decodeByteArray returns null for bytes
                // it cannot read, an empty body included.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                MAIN.post(() -> {
                    if (bitmap != null) {
                        callback.onLoaded(bitmap);
                    } else {
                        callback.onError(new IOException("not an image: " + url));
                    }
                });
            }
        });
    }
}
