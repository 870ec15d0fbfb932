package com.library.widget.view.ptr.impl;

import com.library.widget.view.ptr.ptrcore.PtrFrameLayout;

/**
 * What a PtrFrameLayout does on a pull. Mode 0: refresh only; 1: load more only; 2: both.
 */
public abstract class PtrDefaultHandler {
    private final int mode;

    public PtrDefaultHandler(int mode) {
        this.mode = mode;
    }

    public boolean canRefresh() {
        return mode == 0 || mode == 2;
    }

    public boolean canLoadMore() {
        return mode == 1 || mode == 2;
    }

    public void onRefreshBegin(PtrFrameLayout frame) {
        frame.refreshComplete();
    }

    public void onLoadMoreBegin(PtrFrameLayout frame) {
        frame.refreshComplete();
    }
}
