/*
 * Builds a two-page swipeable screen with a short-video page and a hot-tools page. onCreateView
 * inflates the layout and looks up the ViewPager, then initData fills the shared fragments list
 * and hands it to a FragmentPagerAdapter on the child fragment manager. initViews must run before
 * initData, because initData sets the adapter on the pager that initViews finds.
 */
package com.ixlevel.clip.ui.functioncenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.clip.R;

import java.util.ArrayList;
import java.util.List;

public class CenterFragment extends Fragment {
    private ViewPager vpPager;
    /**
     * Page order in this list is the pager's page order, and the adapter reads its size and items
     * from it on each call.
     */
    private List<Fragment> fragments = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_center, container, false);
        initViews(rootView);
        setListener();
        initData();
        return rootView;
    }

    private void initViews(View rootView) {
        vpPager = (ViewPager) rootView.findViewById(R.id.vp_pager);
    }

    private void setListener() {

    }

    private void initData() {
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        HotToolsFragment hotToolsFragment = new HotToolsFragment();
        // Cleared first so that a repeated onCreateView on the same instance starts again from two
        // pages rather than four.
        fragments.clear();
        fragments.add(shortVideoFragment);
        fragments.add(hotToolsFragment);
        vpPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            vpPager.setCurrentItem(vpPager.getCurrentItem());
        }
    }
}
