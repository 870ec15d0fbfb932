package com.ixlevel.baseui.layoutmanager;

import android.view.View;

/**
 * viewPager 监听
 */
public interface OnViewPagerListener {
    /**
     * 释放
     * @param isNext      是上滑还是下滑
     * @param position    当前位置
     * @param itemView    当前视图
     */
    void onPageRelease(boolean isNext, int position, View itemView);

    /**
     * 页面选中
     * @param position    当前位置
     * @param isBottom    是否拉到底部
     * @param itemView    当前视图
     */
    void onPageSelected(int position, boolean isBottom, View itemView);

    /**
     * 初始化完成
     */
    void onInitComplete();
}
