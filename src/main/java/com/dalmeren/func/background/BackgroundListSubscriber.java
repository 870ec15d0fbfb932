/*
 * Receives one page of the background list for BackgroundFragment. It writes the page number and
 * last-page flag back into the fragment and appends the items, and it stops the grid's refresh
 * indicator on both success and error.
 */
package com.dalmeren.func.background;

import app.network.ApiSubscriber;
import com.dalmeren.func.entity.BackgroundListData;
import com.dalmeren.func.entity.BackgroundListResult;

class BackgroundListSubscriber extends ApiSubscriber<BackgroundListResult> {
    final BackgroundFragment fragment;
    final int page;//加载的是哪一页，当前并未加载到

    BackgroundListSubscriber(BackgroundFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onCompleted() {
        fragment.gridView.onRefreshComplete();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        fragment.gridView.onRefreshComplete();
    }

    @Override
    public void onSuccess(BackgroundListResult result) {
        // A null result or null data changes no fragment state. For example, with page 2 shown, a
        // failed or empty request for page 3 leaves page at 2, so the next load-more asks for 3
        // again.
        if(result != null) {
            BackgroundListData data = result.getData();
            if (data != null) {
                // Stores isLast into isLastPage, which onLoadMore reads to decide whether another
                // page may be requested.
                fragment.isLastPage = data.isLast();
                //只有成功才将当前页赋值
                fragment.page = page;
                fragment.appendItems(data.getContent());
            }
        }
        fragment.gridView.onRefreshComplete();
    }

}
