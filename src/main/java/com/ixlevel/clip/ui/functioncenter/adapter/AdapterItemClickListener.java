/*
 * Callback that receives a tapped item's adapter position and its data.
 */
package com.ixlevel.clip.ui.functioncenter.adapter;

public interface AdapterItemClickListener<T> {

    void itemClick(int position, T data);
}
