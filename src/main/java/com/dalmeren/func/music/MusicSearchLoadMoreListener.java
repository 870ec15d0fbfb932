/*
 * Requests the next search page; pageIndex advances only when MusicSearchSubscriber gets a
 * non-null result, so a failed page is requested again.
 */
package com.dalmeren.func.music;

import com.dalmeren.view.pullrefresh.SwipeRefreshView;

class MusicSearchLoadMoreListener implements SwipeRefreshView.OnLoadMoreListener {
    final MusicSearchActivity activity;

    MusicSearchLoadMoreListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadPage(activity.pageIndex + 1);
    }
}
