/*
 * Base RecyclerView adapter that keeps the caller's list itself, not a copy, and reports its size.
 */
package com.ixlevel.baseui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 列表数据放在 mData，子类创建和绑定 BaseViewHolder
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected List<T> mData;

    public BaseAdapter(List<T> data) {
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }
}
