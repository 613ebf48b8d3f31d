/*
 * Receives a result object and an int code telling what happened.
 */
package io.melrevan.virtualapp.callback;

public interface ResultCallback {

    void onResult(Object result, int code);
}
