package io.melrevan.virtualapp.download.strategy;

/**
 * Told when the unpacking of a downloaded block starts and how far it got, in percent.
 */
public interface UnzipListener {

    void onStart();

    void onProgress(int progress);
}
