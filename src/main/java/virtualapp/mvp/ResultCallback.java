/*
 * Single-method callback that receives one result of type T.
 */
package virtualapp.mvp;

public interface ResultCallback<T> {
    void onResult(T t);
}
