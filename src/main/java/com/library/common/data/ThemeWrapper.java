package com.library.common.data;

import java.util.List;

/**
 * One page of themes with the total count.
 */
public class ThemeWrapper {
    private int total;
    /**
     * This is null, not an empty list, when the reply has no items.
     */
    private List<ThemeInfo> items;

    public int getTotal() {
        return total;
    }

    public List<ThemeInfo> getItems() {
        return items;
    }
}
