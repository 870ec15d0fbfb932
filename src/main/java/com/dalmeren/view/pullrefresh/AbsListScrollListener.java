/*
 * Sends every scroll-state change of a list to the owning SwipeRefreshView, which starts a
 * load-more only when it reports that it can; scroll position updates are ignored.
 */
package com.dalmeren.view.pullrefresh;

import android.widget.AbsListView;

class AbsListScrollListener implements AbsListView.OnScrollListener {

    final SwipeRefreshView swipeView;
    AbsListScrollListener(SwipeRefreshView swipeView) {
        this.swipeView = swipeView;
    }

    @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (!swipeView.canLoadMore()) {
                return;
            }
            swipeView.triggerLoadMore();
        }

    @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
