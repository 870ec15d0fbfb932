/*
 * Thin holder that adds getViewById, which forwards to the parent class's getView.
 */
package com.ixlevel.baseui.adapter;

import android.support.annotation.IdRes;
import android.view.View;

/**
 * RecyclerView 通用 ViewHolder
 */
public class BaseViewHolder extends com.beldarex.loveeditor.adapter.BaseViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The returned type is inferred from the caller's assignment.
     */
    public <T extends View> T getViewById(@IdRes int viewId) {
        return getView(viewId);
    }
}
