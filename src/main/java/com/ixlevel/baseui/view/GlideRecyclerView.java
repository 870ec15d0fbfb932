/*
 * RecyclerView with the three standard constructors; its onViewRemoved override only calls the
 * superclass, so it behaves like a plain RecyclerView.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class GlideRecyclerView extends RecyclerView {
    public GlideRecyclerView(Context context) {
        super(context);
    }

    public GlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

}
