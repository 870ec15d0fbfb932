/*
 * A callback that receives the tapped item, the whole backing list and the item's index.
 */
package com.beldarex.loveeditor.adapter;

import java.util.List;

/**
 * Adapter里面view的点击事件
 *
 */
public interface OnItemClickListener<T> {

    void onItemClick(T info, List<T> dataList, int position);

}
