package io.melrevan.virtualapp.download.strategy;

import java.io.Closeable;
import java.io.InputStream;

import okhttp3.Response;

/**
 * The answer to an {@link HttpRequest}: its status (200 whole file, 206 the asked range), the
 * length of its body and the body to read. Closing it (or its stream) releases the connection.
 */
public class HttpResponse implements Closeable {
    private final Response response;

    HttpResponse(Response response) {
        this.response = response;
    }

    public int getCode() {
        return response.code();
    }

    /** The body's length in bytes, or -1 when the server did not say. */
    public long getContentLength() {
        return response.body() == null ? -1 : response.body().contentLength();
    }

    public InputStream getInputStream() {
        return response.body().byteStream();
    }

    @Override
    public void close() {
        response.close();
    }
}
