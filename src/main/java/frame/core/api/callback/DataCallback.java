package frame.core.api.callback;

import virtualapp.mvp.ResultCallback;

/**
 * Hands back one piece of data once it is there (the arch check before a download): the same
 * callback as virtualapp.mvp.ResultCallback, whose onResult hands the data to onData, so it goes
 * wherever one of those is asked for.
 */
public interface DataCallback<T> extends ResultCallback<T> {

    void onData(T data);

    @Override
    default void onResult(T data) {
        onData(data);
    }
}
