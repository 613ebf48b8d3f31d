package io.melrevan.virtualapp.listener;

/**
 * The actions on a game save's row.
 */
public interface GameArchiveClickListener<T> {

    /** Fetch a save that is only in the cloud. */
    void onDownload(T archive);

    /** Start the game with a save that is on this device. */
    void onStart(T archive);

    /** Make the save public. */
    void onOpen(T archive);

    /** The row's more menu. */
    void onMore(T archive);
}
