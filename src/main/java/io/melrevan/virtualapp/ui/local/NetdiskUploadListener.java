/*
 * Callbacks through which the upload manager reports progress, completion and failure for each
 * record.
 */
package io.melrevan.virtualapp.ui.local;

public interface NetdiskUploadListener<T> {

    void onProgress(T t, long progress, long total);

    void onUploadFinished(T t, String key);

    void onUploadFailed(T t, String message);
}
