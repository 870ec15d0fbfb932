/*
 * Hosts the recommend and latest HomeVideoFragment pages in a tabbed ViewPager and keeps at most
 * one of them marked visible. findViews builds the pages, adapter and tabs, then registers a page
 * listener. Selecting a page calls onManShow on it and onManHide on the other. onManShow and
 * onManHide pass this fragment's own visibility on to the children, so a child counts as shown
 * only while both this fragment and its page are current. The search icon opens SearchActivity.
 */
package com.ixlevel.clip.ui.homevideo;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoCategoryFragment extends BaseFragment<BasePresenter> {

    /**
     * Tab titles by page position; must match the order of homeVideoFragmentList.
     */
    private static final String[] TITLE = new String[]{"推荐", "最新"};
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //维护对应 推荐 最新 这两个 Fragment
    private List<HomeVideoFragment> homeVideoFragmentList = new ArrayList<>();


    /**
     * 查找View
     */
    @Override
    protected void findViews(View view) {
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setTabTextColors(Color.WHITE, Color.parseColor("#EE0088"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#EE0088"));
        viewPager = view.findViewById(R.id.view_pager);

        homeVideoFragmentList.add(HomeVideoFragment.newInstance("recommend"));
        homeVideoFragmentList.add(HomeVideoFragment.newInstance("latest"));

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return homeVideoFragmentList.get(i);
            }

            @Override
            public int getCount() {
                return homeVideoFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLE[position];
            }
        });

        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int total = homeVideoFragmentList.size();

                for (int j = 0; j < total; j++) {
                    if (j == i) {
                        homeVideoFragmentList.get(j).onManShow();
                    } else {
                        homeVideoFragmentList.get(j).onManHide();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        view.findViewById(R.id.iv_search).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Exposes the TabLayout as a plain View; it is null until findViews has run.
     */
    public View getTablayout() {
        return this.tabLayout;
    }

    /**
     * 认为 Fragmnet 切换到前台
     */
    @Override
    public void onManShow() {
        // Before findViews there is no pager or child list to update, so showing does nothing.
        if (viewPager == null) {
            return;
        }

        int total = homeVideoFragmentList.size();
        int index = viewPager.getCurrentItem();
        for (int i = 0; i < total; i++) {
            if (i == index) {
                homeVideoFragmentList.get(i).onManShow();
            } else {
                homeVideoFragmentList.get(i).onManHide();
            }
        }

    }

    /**
     * 认为 Fragmnet 切换到后台
     */
    @Override
    public void onManHide() {
        // No pager check is needed here: before findViews the list is empty and the loop does
        // nothing.
        int total = homeVideoFragmentList.size();

        for (int i = 0; i < total; i++) {
            homeVideoFragmentList.get(i).onManHide();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_video_category;
    }

    /**
     * 获取对应的presenter
     */
    @Override
    protected BasePresenter getPresenter() {
        // Supplies no presenter; this fragment loads no data itself.
        return null;
    }
}
