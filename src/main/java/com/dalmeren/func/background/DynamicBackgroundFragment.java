package com.dalmeren.func.background;

import app.network.ApiClient;
import app.network.RxHelper;

/**
 * Grid of background videos (server category "video"); same paging and selection as the image
 * grid.
 */
public class DynamicBackgroundFragment extends BackgroundFragment {

    /**
     * Own listeners so refresh and taps reload and select videos rather than images.
     */
    @Override
    void bindListeners() {
        gridView.setOnRefreshListener(new DynamicRefreshListener(this));
        adapter.setOnItemClickListener(new DynamicBackgroundSelectListener(this));
    }

    @Override
    void loadPage(int page) {
        // Same page size as the image grid; only the category differs.
        RxHelper.applySchedulers(ApiClient.getInstance().fetchBackgrounds("video", page, PAGE_SIZE))
                .subscribe(new DynamicBackgroundListSubscriber(this, page));
    }
}
