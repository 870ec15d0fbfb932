/*
 * A plain GridView subclass with only the two-argument constructor, the one layout inflation
 * calls.
 */
package com.dalmeren.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid inside a PullToRefreshHeaderGridView.
 */
public class PullRefreshItem extends GridView {

    public PullRefreshItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
