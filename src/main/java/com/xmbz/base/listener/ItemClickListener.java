package com.xmbz.base.listener;

/**
 * Told which item of a list was tapped, and where.
 */
public interface ItemClickListener<T> {

    void onItemClick(T item, int position);
}
