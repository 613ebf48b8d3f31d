package io.melrevan.virtualapp.http;

/**
 * A failed request's code and message, passed on through an Rx stream.
 */
public class ErrorThrowable extends Throwable {
    public final int code;

    public ErrorThrowable(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
