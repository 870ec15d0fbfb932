// Stand-in for XTabLayout (com.androidkun:XTabLayout, not served), itself a variant of the design library's
// TabLayout: the served android.support.design.widget.TabLayout does the work (tabs from the ViewPager's page
// titles; a tab click switches the page and a swipe selects the tab).
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {
    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
