package com.dalmeren.func.adapter;

/**
 * Click callback carrying both the adapter position and the bound item.
 */
public interface OnItemClickListener2<T> {

	/**
	 * item点击回调
	 *
	 * @param position The position clicked.
	 * @param item
	 */
	void onItemClick(int position, T item);

}
