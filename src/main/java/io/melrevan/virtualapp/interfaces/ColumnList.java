package io.melrevan.virtualapp.interfaces;

import java.util.List;

/**
 * A list item that lays its cards out in rows of getColumnNum.
 */
public interface ColumnList {

    List<?> getList();

    int getColumnNum();
}
