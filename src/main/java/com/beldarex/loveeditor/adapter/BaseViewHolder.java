/*
 * A RecyclerView holder that exposes its row view and finds child views by id, cast to the type
 * the caller expects.
 */
package com.beldarex.loveeditor.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }

    public View getItemView() {
        return itemView;
    }
}
