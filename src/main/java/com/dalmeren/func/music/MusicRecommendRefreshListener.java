/*
 * Handles pull-to-refresh and load-more on the recommend list. A refresh clears the selection,
 * stops audio and reloads page 0 when PackageChecker accepts the activity; load-more asks for the
 * next page unless the last one is already loaded.
 */
package com.dalmeren.func.music;

import android.widget.Toast;

import com.dalmeren.api.AudioPlayer;
import com.dalmeren.view.pullrefresh.PullRefreshItem;
import com.dalmeren.view.pullrefresh.PullRefreshLayout;

import app.util.PackageChecker;

class MusicRecommendRefreshListener implements PullRefreshLayout.PullRefreshListener<PullRefreshItem> {
    final MusicRecommendFragment fragment;

    MusicRecommendRefreshListener(MusicRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullStart(PullRefreshLayout<PullRefreshItem> pullRefreshLayout) {
    }

    @Override
    public void onRefresh(PullRefreshLayout<PullRefreshItem> pullRefreshLayout) {
        if (fragment.adapter != null) {
            fragment.adapter.setSelectedPosition(-1);
        }
        AudioPlayer.getInstance().stop();
        //下拉刷新
        if (PackageChecker.isKnownPackage(fragment.activity)) {
            fragment.loadPage(0);
        } else {
            // No reload starts, so no subscriber will end the refresh; the spinner is stopped here
            // instead.
            fragment.activity.showToast("网络服务异常JF01，请稍后重试！");
            //去掉动画效果
            fragment.listView.onRefreshComplete();
        }
    }

    @Override
    public void onLoadMore(PullRefreshLayout<PullRefreshItem> pullRefreshLayout) {
        // isLastPage holds data.isLast(), so true here means the last page has already loaded.
        if (fragment.isLastPage) {
            Toast.makeText(fragment.activity, "没有更多啦~", Toast.LENGTH_LONG).show();
            //去掉动画效果
            fragment.listView.onRefreshComplete();
            return;
        }
        // pageIndex only moves when MusicRecommendSubscriber gets data, so after a failed load the
        // next pull requests the same page again.
        fragment.loadPage(fragment.pageIndex + 1);
    }
}
