/*
 * Extends SwipeRefreshLayout with load-more on an upward swipe. Touch positions recorded in
 * dispatchTouchEvent feed canLoadMore. A load starts when the finger has moved up by at least the
 * touch slop, a ListView child is scrolled to its last row, and no load is running;
 * triggerLoadMore then marks loading and calls the listener. The caller must call
 * setLoading(false) when the load finishes, which removes the footer and clears the recorded
 * swipe.
 */
package com.dalmeren.view.pullrefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.dalmeren.func.R;

/**
 * 带上拉加载更多的SwipeRefreshLayout
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    private ListView listView;
    private RecyclerView recyclerView;
    private boolean loading;
    private final View footerView;

    private float touchDownY;
    private float touchUpY;
    /**
     * The system's minimum drag distance in pixels for this context, so that small jitter is not
     * taken as a swipe.
     */
    private final int touchSlop;
    /**
     * A value of zero or less disables the minimum-row check in canLoadMore.
     */
    private int itemCount;

    private OnLoadMoreListener mListener;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = View.inflate(context, R.layout.layout_refresh_footer, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void bindListViewScroll() {
        listView.setOnScrollListener(new AbsListScrollListener(this));
    }

    private void bindRecyclerViewScroll() {
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
    }

    /**
     * Records the press position on DOWN and the current one on MOVE and UP, and checks on every
     * MOVE whether to load more. The event is always passed on, so swipe-to-refresh still works.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            touchUpY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // MOVE updates touchUpY as well, so the check sees the current finger position instead
            // of waiting for release.
            touchUpY = ev.getY();
            if (canLoadMore()) {
                triggerLoadMore();
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Binds only once: after the first ListView or RecyclerView child is found, later layout
        // passes return here.
        if ((listView != null) || (recyclerView != null)) return;
        if (getChildCount() > 0) {
            if (getChildAt(0) instanceof ListView) {
                listView = (ListView) getChildAt(0);
                bindListViewScroll();
            } else if (getChildAt(0) instanceof RecyclerView) {
                recyclerView = (RecyclerView) getChildAt(0);
                bindRecyclerViewScroll();
            }
        }
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;

        if (this.loading) {
            if (listView != null) listView.addFooterView(footerView);
        } else {
            if (listView != null) listView.removeFooterView(footerView);
            // With touchDownY reset to 0, any later MOVE gives a negative distance, so no further
            // load can start until a new press records a fresh start point.
            touchDownY = 0;
            touchUpY = 0;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mListener = listener;
    }

    final boolean canLoadMore() {
        boolean canTriggerLoadMore = false;

        boolean swipeUp = (touchDownY - touchUpY) >= touchSlop;
        if (swipeUp) {

            // With itemCount 20, an adapter of 20 rows whose last visible position is 19 passes,
            // while one of 15 rows fails even at its bottom; with itemCount 0, only the last-row
            // test applies.
            boolean canListScrollDown = (listView != null && listView.getAdapter() != null)
                    && (itemCount > 0
                            ? listView.getAdapter().getCount() >= itemCount
                                    && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                            : listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1);

            canTriggerLoadMore = swipeUp
                    && canListScrollDown
                    && !loading;
        }

        return canTriggerLoadMore;
    }

    final void triggerLoadMore() {
        if (null != mListener) {
            // Setting loading first makes later MOVE events fail the !loading test, so one swipe
            // starts a single load.
            setLoading(true);
            mListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
