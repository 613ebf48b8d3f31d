package io.melrevan.virtualapp.listener;

/**
 * Told how unpacking an archive goes: its progress in percent, then that it worked or why not.
 */
public interface UnzipCallback {

    void onSuccess();

    void onProgress(int progress);

    void onError(String msg);
}
