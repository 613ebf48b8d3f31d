/*
 * A callback handed one result together with an integer status code.
 */
package io.melrevan.virtualapp.listener;

public interface ResultCallback<T> {

    void onResult(T result, int code);
}
