/*
 * Extends SwipeRefreshLayout so one listener hears both pull-down and pull-up refreshes, each
 * tagged with a direction. TOP uses the parent's own gesture: the constructor installs a parent
 * listener that forwards TOP. For any non-TOP direction, dispatchTouchEvent watches raw touches,
 * fires BOTTOM once per gesture at the list end, and then shows the spinner. In BOTTOM mode,
 * canChildScrollUp reports true so the parent's pull-down never starts.
 */
package com.ixlevel.baseui.view.swipy;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 下拉刷新（TOP）和上拉加载（BOTTOM）。下拉用 SwipeRefreshLayout 自身的手势；
 * 列表已到底部时上拉超过 64dp 触发 BOTTOM。
 */
public class SwipyRefreshLayout extends SwipeRefreshLayout {

    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener listener;
    private final float pullDistance;
    private float downY;
    private boolean bottomTriggered;

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64dp converted to pixels, e.g. 192px at density 3.
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
        super.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 只允许上拉时，下拉手势不启动 **/
    @Override
    public boolean canChildScrollUp() {
        return direction == SwipyRefreshLayoutDirection.BOTTOM || super.canChildScrollUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (direction != SwipyRefreshLayoutDirection.TOP && isEnabled() && !isRefreshing()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    bottomTriggered = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Checks the last child; with no children, nothing triggers.
                    View child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
                    // canScrollVertically(1) false means the list cannot scroll further down.
                    // downY minus y grows as the finger moves up, e.g. down at 900 and now at 700
                    // gives 200, which is more than 192 at density 3.
                    if (!bottomTriggered && child != null && !child.canScrollVertically(1)
                            && downY - ev.getY() > pullDistance) {
                        // Set before calling out, so later MOVE events in the same gesture do not
                        // fire again until the next DOWN resets it.
                        bottomTriggered = true;
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Every event still reaches the parent, so normal scrolling and the TOP gesture keep
        // working.
        return super.dispatchTouchEvent(ev);
    }
}
