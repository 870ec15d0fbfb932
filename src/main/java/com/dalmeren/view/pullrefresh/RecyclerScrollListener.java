/*
 * RecyclerView counterpart of the list listener: each scroll-state change asks the owning
 * SwipeRefreshView whether more can load and triggers loading if so.
 */
package com.dalmeren.view.pullrefresh;

import android.support.v7.widget.RecyclerView;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    final SwipeRefreshView swipeView;

    RecyclerScrollListener(SwipeRefreshView swipeView) {
        this.swipeView = swipeView;
    }

    @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Runs for every new state, including the start of a drag, not only when scrolling
            // settles.
            if (!swipeView.canLoadMore()) {
                return;
            }
            swipeView.triggerLoadMore();
        }

    @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

}
