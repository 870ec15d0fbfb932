/*
 * Pages DynamicBackgroundFragment from the pull-refresh layout. Pulling down clears the selection
 * and reloads page 0, and pulling up requests page + 1 until the last page is reached, after which
 * it only shows a toast.
 */
package com.dalmeren.func.background;

import com.dalmeren.view.pullrefresh.PullRefreshItem;
import com.dalmeren.view.pullrefresh.PullRefreshLayout;

class DynamicRefreshListener implements PullRefreshLayout.PullRefreshListener<PullRefreshItem> {
    final DynamicBackgroundFragment fragment;

    DynamicRefreshListener(DynamicBackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullStart(PullRefreshLayout<PullRefreshItem> refreshLayout) {

    }

    @Override
    public void onRefresh(PullRefreshLayout<PullRefreshItem> refreshLayout) {
        //重置选择项
        if(fragment.adapter != null) {
            fragment.adapter.setSelectedPosition(-1);
        }

        // Unlike BackgroundRefreshListener, there is no package check, so a refresh always starts
        // a load.
        fragment.loadPage(0);
    }

    @Override
    public void onLoadMore(PullRefreshLayout<PullRefreshItem> refreshLayout) {
        // isLastPage holds isLast from the last page, so true blocks further requests.
        if (!fragment.isLastPage){
            fragment.loadPage(fragment.page + 1);
        } else{
            fragment.context.showToast("没有更多啦~");
            // No request is made here, so the indicator must be stopped in this branch or it keeps
            // spinning.
            fragment.gridView.onRefreshComplete();
        }
    }
}
