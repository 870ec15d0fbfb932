package com.library.common.data;

import java.util.List;

/**
 * One page of a paged list: page index, page size, total count and the items.
 */
public class PageInfo<T> {
    /**
     * total counts the whole list, while items holds only this page. items is null when the reply
     * leaves it out.
     */
    private int index;
    private int size;
    private int total;
    private List<T> items;

    public int getIndex() {
        return index;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getItems() {
        return items;
    }
}
