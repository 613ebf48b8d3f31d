package io.melrevan.virtualapp.gameform;

/**
 * The actions on a game of a game list being edited.
 */
public interface GameFormSortListener<T> {

    void onItemDelete(T item, int position);

    /** Move the game to the top of the list. */
    void onItemPinTop(T item, int position);
}
