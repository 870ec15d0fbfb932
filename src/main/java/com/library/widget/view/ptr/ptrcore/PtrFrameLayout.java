package com.library.widget.view.ptr.ptrcore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.library.widget.view.ptr.impl.PtrDefaultHandler;

/**
 * Holds a scrolling content view. Pulling down at its top starts a refresh, pulling up at its
 * bottom starts a load of more, as the handler's mode allows; refreshComplete ends either.
 */
public class PtrFrameLayout extends FrameLayout {
    private PtrDefaultHandler handler;
    private boolean busy;
    private float downY;
    private final int touchSlop;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        this.handler = handler;
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    public boolean isRefreshing() {
        return busy;
    }

    public void refreshComplete() {
        busy = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (handler != null && content != null && !busy) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float dy = ev.getY() - downY;
                if (dy < -touchSlop && handler.canLoadMore() && !content.canScrollVertically(1)) {
                    busy = true;
                    handler.onLoadMoreBegin(this);
                } else if (dy > touchSlop && handler.canRefresh() && !content.canScrollVertically(-1)) {
                    busy = true;
                    handler.onRefreshBegin(this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
