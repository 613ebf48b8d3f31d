package io.melrevan.virtualapp.interfaces;

/**
 * An item ordered by the backend's sort value.
 */
public interface Sortable {

    int getSort();
}
