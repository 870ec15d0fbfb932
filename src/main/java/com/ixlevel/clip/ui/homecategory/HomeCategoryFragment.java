/*
 * Hosts two HomeFragment pages, recommend and latest, in a ViewPager with matching tabs. findViews
 * builds both pages, wraps them in a FragmentPagerAdapter that takes its titles from TITLES by
 * position, and links the TabLayout to the pager.
 */
package com.ixlevel.clip.ui.homecategory;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryFragment extends BaseFragment<HomeCategoryPresenter>
        implements HomeCategoryView {


    /**
     * Indexed by page position, so it must keep the same order and length as categoryFragments.
     */
    private static final String[] TITLES = new String[]{"推荐", "最新"};

    /**
     * Filled in findViews; the adapter returns these same instances rather than creating pages.
     */
    private List<HomeFragment> categoryFragments = new ArrayList<>();

    public static HomeCategoryFragment newInstance() {
        Bundle args = new Bundle();
        HomeCategoryFragment fragment = new HomeCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected HomeCategoryPresenter getPresenter() {
        // Each call builds a new presenter bound to this fragment.
        return new HomeCategoryPresenter(this);
    }


    @Override
    protected void findViews(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // Unselected tab text is white, while the selected tab text and the indicator share the
        // same pink value.
        tabLayout.setTabTextColors(Color.WHITE, Color.parseColor("#EE0088"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#EE0088"));
        ViewPager viewPager = view.findViewById(R.id.vp_pager);
        categoryFragments.add(HomeFragment.newInstance("recommend"));
        categoryFragments.add(HomeFragment.newInstance("latest"));
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return categoryFragments.get(position);
            }

            @Override
            public int getCount() {
                return categoryFragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Passing true makes the tabs rebuild when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_category;
    }
}
