/*
 * Drives BackgroundFragment's paging from the pull-refresh layout. Pulling down clears the
 * selection and reloads from page 0, and pulling up asks for page + 1 until isLastPage is set.
 */
package com.dalmeren.func.background;

import app.util.PackageChecker;
import com.dalmeren.view.pullrefresh.PullRefreshItem;
import com.dalmeren.view.pullrefresh.PullRefreshLayout;

class BackgroundRefreshListener implements PullRefreshLayout.PullRefreshListener<PullRefreshItem> {
    final BackgroundFragment fragment;

    BackgroundRefreshListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullStart(PullRefreshLayout<PullRefreshItem> refreshLayout) {

    }

    @Override
    public void onRefresh(PullRefreshLayout<PullRefreshItem> refreshLayout) {
        //重置选择项
        if(fragment.adapter != null) {
            // The null check lets a refresh fire before the adapter exists.
            fragment.adapter.setSelectedPosition(-1);
        }
        // Loading runs only when PackageChecker accepts the context. Otherwise an error toast is
        // shown and the indicator is stopped here, because no request is started that would stop
        // it.
        if (PackageChecker.isKnownPackage(fragment.context)) {
            fragment.loadPage(0);
        } else {
            fragment.context.showToast("网络服务异常JF01，请稍后重试！");
            fragment.gridView.onRefreshComplete();
        }
    }

    @Override
    public void onLoadMore(PullRefreshLayout<PullRefreshItem> refreshLayout) {
        // isLastPage holds the server's isLast flag, so true means no further page exists.
        if (!fragment.isLastPage){
            // Example: with page 3 loaded this requests page 4, and fragment.page only advances
            // when the subscriber succeeds.
            fragment.loadPage(fragment.page + 1);
        } else{
            fragment.context.showToast("没有更多啦~");
            fragment.gridView.onRefreshComplete();
        }
    }
}
