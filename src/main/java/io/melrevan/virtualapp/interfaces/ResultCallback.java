package io.melrevan.virtualapp.interfaces;

/**
 * A result and its code, as listener.ResultCallback: the same callback under the name the list
 * screens import, so it goes wherever one of those is asked for (WxGameManager's game lists).
 */
public interface ResultCallback<T> extends io.melrevan.virtualapp.listener.ResultCallback<T> {
}
