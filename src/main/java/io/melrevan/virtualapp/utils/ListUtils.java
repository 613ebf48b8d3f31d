package io.melrevan.virtualapp.utils;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /** The list, or an empty one for null. */
    public static <T> List<T> nonNullList(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }
}
