/*
 * Contract for pull-to-refresh containers: they expose the wrapped view, choose which ends may
 * trigger, report pull start, refresh and load-more to a listener, and take a call that ends the
 * current operation.
 */
package com.dalmeren.view.pullrefresh;

import android.view.View;

/**
 * A layout that refreshes its content when pulled down and loads more at the end.
 */
public interface PullRefreshLayout<T extends View> {

    enum PullMode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH passes both checks and DISABLED passes neither.
         */
        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    interface PullRefreshListener<V extends View> {
        void onPullStart(PullRefreshLayout<V> layout);

        void onRefresh(PullRefreshLayout<V> layout);

        void onLoadMore(PullRefreshLayout<V> layout);
    }

    T getRefreshableView();

    void setMode(PullMode mode);

    void setOnRefreshListener(PullRefreshListener<T> listener);

    /**
     * Ends whichever of refresh or load-more is running.
     */
    void onRefreshComplete();
}
