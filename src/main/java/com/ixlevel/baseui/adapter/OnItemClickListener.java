/*
 * Callback the adapters share for taps on list rows.
 */
package com.ixlevel.baseui.adapter;

import android.view.View;

import java.util.List;

/**
 * 列表项点击：点击的 view、数据项、整个列表和位置
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, List<T> dataList, int position);
}
