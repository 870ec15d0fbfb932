/*
 * Keeps the activity's recommendFragment pointing at the fragment of the selected ViewPager page,
 * except when one of the list's last two pages is selected.
 */
package com.dalmeren.func.music;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * 分页监听器
 */
class RecommendPageListener implements ViewPager.OnPageChangeListener {
    final MusicSelectActivity activity;
    final ArrayList fragments;

    RecommendPageListener(MusicSelectActivity musicSelectActivity, ArrayList arrayList) {
        activity = musicSelectActivity;
        fragments = arrayList;
    }
    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        // With five fragments, pages 0 to 2 are stored, while pages 3 and 4 keep the previous
        // value and are never cast.
        if (i < fragments.size() - 2) //最后两页除外
            activity.recommendFragment = (MusicRecommendFragment) fragments.get(i);//获选中fragment
    }
}
