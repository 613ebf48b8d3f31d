/*
 * Opens a websocket to the duration server and relays its JSON messages to a SessionListener on
 * the main thread. The constructor appends each parameter URL-encoded to the URL and connects at
 * once. send writes {code, msg} frames, and close ends the link. The closed flag, set when either
 * side closes, stops a later failure from reaching the listener as code 500.
 */
package com.bz.bzcloudlibrary.session;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The play-time link: a websocket to the duration server, opened with the session's parameters in
 * the query. The server's messages ({code, key, msg, duration, termed}) go to the listener on the
 * main thread; a link that fails is reported as code 500.
 */
public class SessionReporter {
    /**
     * One client serves every reporter, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final WebSocket socket;
    private boolean closed;

    public SessionReporter(Context context, String url, Map<String, String> params, final SessionListener listener) {
        StringBuilder query = new StringBuilder(url);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The first parameter gets '?' unless the URL already has one, and later ones get '&';
            // url a/b with {k:v, t:1} gives a/b?k=v&t=1, in the map's order.
            query.append(query.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=').append(encode(param.getValue()));
        }
        socket = CLIENT.newWebSocket(new Request.Builder().url(query.toString()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    JSONObject message = new JSONObject(text);
                    // optInt and optString give 0 or an empty string for a missing field, so
                    // partial messages still arrive.
                    main.post(() -> listener.onMessage(message.optInt("code"), message.optString("key"),
                            message.optString("msg"), message.optInt("duration"), message.optInt("termed")));
                } catch (JSONException e) {
                    // A frame that is not JSON is reported like a failed link, as code 500.
                    main.post(() -> listener.onMessage(500, "", "unreadable message", 0, 0));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answering the server's close completes the handshake, and marking closed first
                // keeps any failure that follows silent.
                closed = true;
                webSocket.close(code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!closed) {
                    main.post(() -> listener.onMessage(500, "", String.valueOf(t.getMessage()), 0, 0));
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty one, so k=null becomes k=.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this branch cannot run.
            throw new AssertionError(e);
        }
    }

    public void send(int code, String msg) {
        JSONObject message = new JSONObject();
        try {
            message.put("code", code);
            message.put("msg", msg);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        socket.send(message.toString());
    }

    public void close(int code, String reason) {
        // Set before closing so that a failure arriving during the close is not reported.
        closed = true;
        socket.close(code, reason);
    }
}
