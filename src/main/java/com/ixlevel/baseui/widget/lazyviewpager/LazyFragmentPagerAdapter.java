/*
 * Lets subclasses create pages knowing the container they go into. startUpdate stores the
 * container the pager passes before each update, and the final getItem(int) forwards to the
 * abstract two-argument getItem with that container. A getItem call before any startUpdate passes
 * a null container.
 */
package com.ixlevel.baseui.widget.lazyviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Fragment页面适配器：页面由 getItem(container, position) 创建，容器是所在的 ViewPager
 */
public abstract class LazyFragmentPagerAdapter extends FragmentPagerAdapter {

    private ViewGroup container;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    protected abstract Fragment getItem(ViewGroup container, int position);

    @Override
    public final Fragment getItem(int position) {
        return getItem(container, position);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        this.container = container;
        super.startUpdate(container);
    }
}
