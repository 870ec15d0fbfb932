/*
 * Callback that reports a tapped list item's adapter position and its data object.
 */
package com.beldarex.loveeditor.ui.workshop.adapter;

public interface  AdapterItemClickListener<T> {

    void itemClick(int position,T t);
}
