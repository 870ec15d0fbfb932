package com.dalmeren.func.entity;

/**
 * Paging fields of a list page; last marks the final page.
 */
public class ListDataResult extends BaseObject {
    /**
     * Set by the server on the final page of a list.
     */
    private boolean last;

    public boolean isLast() { return last; }
    public void setLast(boolean last) { this.last = last; }
}
