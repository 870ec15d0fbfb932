package com.dalmeren.func.adapter;

/**
 * Long-press callback carrying both the adapter position and the bound item.
 */
public interface OnItemLongClickListener<T> {

    /**
     * Item长按回调
     *
     * @param position The position clicked.
     * @param item
     */
    void onItemLongClick(int position,T item);

}
