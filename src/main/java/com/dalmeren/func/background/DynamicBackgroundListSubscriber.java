/*
 * Does the same paging update as BackgroundListSubscriber, but for DynamicBackgroundFragment. A
 * successful response stores isLast and the page number and appends the items, and every outcome
 * stops the refresh indicator.
 */
package com.dalmeren.func.background;

import app.network.ApiSubscriber;
import com.dalmeren.func.entity.BackgroundListData;
import com.dalmeren.func.entity.BackgroundListResult;

class DynamicBackgroundListSubscriber extends ApiSubscriber<BackgroundListResult> {
    final DynamicBackgroundFragment fragment;
    final int page;//加载的是哪一页，当前并未加载到

    DynamicBackgroundListSubscriber(DynamicBackgroundFragment fragment, int page) {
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
    public void onSuccess(BackgroundListResult repData) {
        // Unlike the image version, the indicator is stopped before the data is applied.
        fragment.gridView.onRefreshComplete();

        if(repData != null) {
            BackgroundListData data = repData.getData();
            if (data != null) {
                // This is skipped for a null result or null data, which leaves page unchanged so a
                // later load-more retries the same page number.
                fragment.isLastPage = data.isLast();
                //只有成功才将当前页赋值
                fragment.page = page;
                fragment.appendItems(data.getContent());
            }
        }
    }
}
