/*
 * Lays items out vertically and snaps one full item per fling with a PagerSnapHelper, turning
 * RecyclerView events into page callbacks. scrollVerticallyBy records the last scroll delta in
 * drift, and the detach listener uses it as the direction when a page leaves the window. When
 * scrolling goes idle, the snapped view is reported as selected. The helper and the child listener
 * are hooked up in onAttachedToWindow, so no callback fires before the manager is set on a
 * RecyclerView.
 */
package com.ixlevel.baseui.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直整页滑动的 RecyclerView 布局，翻页时通知 OnViewPagerListener
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private RecyclerView recyclerView;
    /** 最近一次滑动距离，大于等于0为上滑（下一页） **/
    private int drift;

    private final RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires whenever the attached view is the only child, as for the first page laid into
            // an empty list.
            if (onViewPagerListener != null && getChildCount() == 1) {
                onViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (onViewPagerListener != null) {
                // drift >= 0 passes true for an upward swipe toward the next page; a zero delta
                // also counts as forward.
                onViewPagerListener.onPageRelease(drift >= 0, getPosition(view), view);
            }
        }
    };

    public ViewPagerLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener onViewPagerListener) {
        this.onViewPagerListener = onViewPagerListener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Keeps a re-attach of the same RecyclerView from attaching the snap helper and adding the
        // child listener a second time.
        if (recyclerView != view) {
            recyclerView = view;
            snapHelper.attachToRecyclerView(view);
            view.addOnChildAttachStateChangeListener(childAttachListener);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE && onViewPagerListener != null) {
            // A null snap view, as with an empty list, means there is no page to report.
            View view = snapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                // The second argument is true only for the last adapter item, e.g. position 4 when
                // there are 5 items.
                onViewPagerListener.onPageSelected(position, position == getItemCount() - 1, view);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Stored before scrolling so detach callbacks raised during this scroll see its direction.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
