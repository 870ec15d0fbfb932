/*
 * An abstract click handler that holds a data item, and optionally a position, for subclasses;
 * only data is visible to them.
 */
package com.beldarex.loveeditor.adapter;

import android.view.View;

/**
 * Adapter view点击事件
 *
 */
public abstract class OnPositionClickListener<T> implements View.OnClickListener {
    private int position;
    protected T data;

    public OnPositionClickListener(T data) {
        this.data = data;
    }

    public OnPositionClickListener(T data, int position) {
        this.data = data;
        this.position = position;
    }
}
