/*
 * Horizontal scroll view that reports every scroll position change to one listener.
 */
package com.talralio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 缩略图的横向滚动容器，通知滚动位置
 */
public class ThumbnailScrollView extends HorizontalScrollView {

    public interface OnThumbnailScrollChangeListener {
        void onThumbnailScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private OnThumbnailScrollChangeListener mListener;

    public ThumbnailScrollView(Context context) {
        super(context);
    }

    public ThumbnailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnThumbnailScrollChangeListener(OnThumbnailScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the reported position matches the view's current scroll
        // state; with no listener, only the superclass handles the change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onThumbnailScroll(l, t, oldl, oldt);
        }
    }
}
