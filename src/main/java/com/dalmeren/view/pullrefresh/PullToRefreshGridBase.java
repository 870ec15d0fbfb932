/*
 * Fits the pull container to AbsListView children. The start check looks at the first child's top
 * edge and the end check at the last visible position. The container registers itself as the
 * child's scroll listener, so a scroll that stops at the end calls startLoadMore.
 */
package com.dalmeren.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull-to-refresh over a grid or list: load-more fires when scrolling stops at the last item.
 */
public abstract class PullToRefreshGridBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    public PullToRefreshGridBase(Context context) {
        super(context);
        // The child exists once the base constructor returns, so each constructor registers the
        // listener after super.
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshGridBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshGridBase(Context context, PullMode mode) {
        super(context, mode);
        getRefreshableView().setOnScrollListener(this);
    }

    public PullToRefreshGridBase(Context context, PullMode mode, PullRefreshListener<T> listener) {
        super(context, mode, listener);
        getRefreshableView().setOnScrollListener(this);
    }

    /**
     * Shows the view while the adapter is empty.
     */
    public void setEmptyView(View emptyView) {
        T view = getRefreshableView();
        // A child that implements OnEmptyViewListener gets the view through onEmptyViewSet instead
        // of AbsListView.setEmptyView.
        if (view instanceof OnEmptyViewListener) {
            ((OnEmptyViewListener) view).onEmptyViewSet(emptyView);
        } else {
            view.setEmptyView(emptyView);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T view = getRefreshableView();
        // An empty child counts as at the start; otherwise the first item must be visible and its
        // top must not be above the top padding.
        return view.getChildCount() == 0
                || (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T view = getRefreshableView();
        int count = view.getCount();
        // With 20 items this is ready only once position 19 is visible; an empty adapter is never
        // ready.
        return count > 0 && view.getLastVisiblePosition() >= count - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isReadyForPullEnd()) {
            startLoadMore();
        }
    }

    /**
     * Left empty: only scroll state changes trigger load-more.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
