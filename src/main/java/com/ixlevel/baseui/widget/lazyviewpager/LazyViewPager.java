/*
 * ViewPager subclass with only the two standard constructors, adding no behaviour of its own.
 */
package com.ixlevel.baseui.widget.lazyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 配合 {@link LazyFragmentPagerAdapter} 使用的 ViewPager
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
