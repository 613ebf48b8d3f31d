package io.melrevan.virtualapp.download.strategy;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends the download engine's requests, on the calling thread, over one shared okhttp client.
 */
public class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * @throws IOException when the server cannot be reached or the connection breaks
     */
    public static HttpResponse execute(HttpRequest request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        if (request.getRangeStart() >= 0) {
            builder.header("Range", "bytes=" + request.getRangeStart() + "-"
                    + (request.getRangeEnd() >= 0 ? String.valueOf(request.getRangeEnd()) : ""));
        }
        return new HttpResponse(CLIENT.newCall(builder.build()).execute());
    }
}
