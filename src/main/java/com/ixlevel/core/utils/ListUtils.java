/*
 * Returns the last list element; a caller gets null both for a null or empty list and for a stored
 * null.
 */
package com.ixlevel.core.utils;

import java.util.List;

public class ListUtils {

    /** 最后一项，空列表返回 null **/
    public static <T> T getLastItem(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(list.size() - 1);
    }
}
