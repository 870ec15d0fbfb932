package com.dalmeren.view.pullrefresh;

/**
 * Turns a fling that overscrolls the refreshable view into a refresh (at the start) or a
 * load-more (at the end).
 */
public final class OverscrollHelper {

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        // Only non-touch overscroll (a fling) counts, and nothing starts while a refresh or
        // load-more is running.
        if (isTouchEvent || view.isRefreshing()) {
            return;
        }
        // A negative delta moves toward the start and a positive delta toward the end.
        int delta = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL ? deltaY : deltaX;
        if (delta < 0 && view.isReadyForPullStart()) {
            view.startRefresh();
        } else if (delta > 0 && view.isReadyForPullEnd()) {
            view.startLoadMore();
        }
    }
}
