package com.dalmeren.func.background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmeren.func.BaseActivity;
import com.dalmeren.func.BaseFragment;
import com.dalmeren.func.entity.Background;
import com.dalmeren.view.pullrefresh.PullRefreshLayout;
import com.dalmeren.view.pullrefresh.PullToRefreshHeaderGridView;

import java.util.ArrayList;
import java.util.List;

import app.network.ApiClient;
import app.network.RxHelper;
import app.util.PackageChecker;

/**
 * Grid of background images from the server, 15 a page; pull down reloads, the end loads the next
 * page. A tap downloads the image if needed and hands its path to the host activity.
 */
public class BackgroundFragment extends BaseFragment {
    static final int PAGE_SIZE = 15;

    BaseActivity context;
    PullToRefreshHeaderGridView gridView;
    BackgroundAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    final List<Background> items = new ArrayList<>();
    /** The server's isLast flag of the last page loaded. */
    boolean isLastPage;
    /**
     * appendItems reads this field, not the argument of loadPage, to choose between replacing and
     * appending.
     */
    int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = (BaseActivity) getActivity();
        gridView = new PullToRefreshHeaderGridView(context);
        gridView.getRefreshableView().setNumColumns(3);
        adapter = new BackgroundAdapter(context, items);
        gridView.getRefreshableView().setAdapter(adapter);
        gridView.setMode(PullRefreshLayout.PullMode.BOTH);
        bindListeners();
        // Only a known package loads the list; otherwise an error toast shows and the grid stays
        // empty.
        if (PackageChecker.isKnownPackage(context)) {
            loadPage(0);
        } else {
            context.showToast("网络服务异常JF01，请稍后重试！");
        }
        return gridView;
    }

    void bindListeners() {
        gridView.setOnRefreshListener(new BackgroundRefreshListener(this));
        adapter.setOnItemClickListener(new BackgroundSelectListener(this));
    }

    void loadPage(int page) {
        // An empty category selects image backgrounds; the video grid passes "video".
        RxHelper.applySchedulers(ApiClient.getInstance().fetchBackgrounds("", page, PAGE_SIZE))
                .subscribe(new BackgroundListSubscriber(this, page));
    }

    /**
     * Page 0 replaces the list, later pages are added to it.
     */
    void appendItems(List<Background> backgrounds) {
        if (page == 0) {
            items.clear();
        }
        // A null page leaves the list as it is, which is empty for page 0.
        if (backgrounds != null) {
            items.addAll(backgrounds);
        }
        adapter.notifyDataSetChanged();
    }

    void postSelectedPath(String path) {
        ((BackgroundSelectActivity) context).finishWithPath(path);
    }
}
