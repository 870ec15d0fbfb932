/*
 * Shows a tabbed pager of content columns, one JianyingPageFragment per column, inside a state
 * layout that switches among loading, success, empty and failed views. Columns come from the
 * JianyingManager singleton in initData and again in onJianyingColumnUpdate, an observer callback
 * that is registered in onStart and removed in onDestroyView. Both paths sort the columns by their
 * numeric sort field, force the id of the column named "全部" to "0", and pass the list to
 * setupColumns, which rebuilds the page list and sets a fresh pager adapter. Tapping the empty or
 * failed hint switches to loading and asks the manager to update its columns. onManShow shows a
 * one-time guide over the first item of the first page.
 */
package com.library.jianying.ui.jianyingmain;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.view.stateview.StateLayout;
import com.ixlevel.baseui.view.stateview.ViewStateType;
import com.ixlevel.baseui.widget.guideview.GuideBuilder;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.baseui.widget.guideview.components.BaseGuideComponent;
import com.ixlevel.baseui.widget.lazyviewpager.LazyFragmentPagerAdapter;
import com.ixlevel.baseui.widget.lazyviewpager.LazyViewPager;
import com.ixlevel.core.utils.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.library.jianying.IJianyingObserver;
import com.library.jianying.JianyingManager;
import com.library.jianying.R;
import com.library.jianying.entities.JianyingColumn;
import com.library.jianying.ui.jianyingpage.JianyingPageFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JianyingMainFragment extends BaseFragment<JianyingMainPresenter>
        implements JianyingMainView, IJianyingObserver, View.OnClickListener {

    /**
     * Its SUCCESS view is replaced in findViews, and tabs and vpPager are then looked up inside
     * that replacement view.
     */
    private StateLayout stateLayout;

    private TabLayout tabs;
    private LazyViewPager vpPager;

    /**
     * Index-aligned with the column list last passed to setupColumns, and rebuilt on every setup;
     * onJianyingNewArrival and onManShow both reach into index 0.
     */
    private List<JianyingPageFragment> fragments = new ArrayList<>();

    /**
     * marginTop is stored under "margin_top" and read back in findViews to push the content below
     * the status bar.
     */
    public static JianyingMainFragment newInstance (boolean marginTop){
        Bundle bundle = new Bundle();
        bundle.putBoolean("margin_top",marginTop);
        JianyingMainFragment fragment = new JianyingMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onJianyingColumnUpdate touches stateLayout, so the observer is attached only while the
        // view exists and is detached in onDestroyView.
        JianyingManager.getInstance().registerJianyingObserver(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        JianyingManager.getInstance().unregisterJianyingObserver(this);
    }

    @Override
    protected JianyingMainPresenter getPresenter() {
        return new JianyingMainPresenter(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_jianying_main_container;
    }

    @Override
    protected void findViews(View view) {

        // The arguments are expected to come from newInstance; getArguments() returns null
        // otherwise, and this line would throw.
        boolean marginTop = getArguments().getBoolean("margin_top",false);
        stateLayout = view.findViewById(R.id.state_layout);
        if (marginTop){
            // setTranslationY moves the drawn view down by the status bar height without changing
            // its measured layout bounds.
            view.setTranslationY(StatusBarUtil.getStatusBarHeight(getActivity()));
        }
        // This must happen before the two getView lookups below, because they search inside the
        // SUCCESS view.
        stateLayout.replace(ViewStateType.SUCCESS,
                new JianyingMainSuccessView(stateLayout));

        tabs = stateLayout.getView(ViewStateType.SUCCESS, R.id.tabs);
        vpPager = stateLayout.getView(ViewStateType.SUCCESS, R.id.vp_pager);
    }

    @Override
    protected void initData() {
        // The returned list is added to, sorted and updated in place here.
        List<JianyingColumn> columns = JianyingManager.getInstance().getJianyingColumns();
        // With no columns, a single placeholder column with id "0" and name "全部" is added so the
        // pager still shows one page.
        if (columns.isEmpty()) {
            JianyingColumn column = new JianyingColumn();
            column.setId("0");
            column.setName("全部");
            columns.add(column);
        } else {
            // 排序
            Collections.sort(columns, ( column1, column2) -> {
                // Sort values are parsed as ints, so "3", "1", "2" order as 1, 2, 3; if either
                // value fails to parse, the pair compares as 0.
                try {
                    int sort1 = Integer.parseInt(column1.getSort());
                    int sort2 = Integer.parseInt(column2.getSort());
                    return sort1 < sort2 ? -1 : 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            });
        }
        // Any column named "全部" gets id "0" whatever id it had, so its page requests data with
        // column id "0".
        for (int i = 0; i < columns.size(); i++) {
            if ("全部".equals(columns.get(i).getName())) {
                columns.get(i).setId("0");
            }
        }
        setupColumns(columns);
    }

    /**
     * Jumps to the first tab and reloads it; an exception from an empty page list or views not yet
     * created is caught and printed.
     */
    public void onJianyingNewArrival() {
        try {
            vpPager.setCurrentItem(0);
            fragments.get(0).onRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onManShow() {
        // The guide appears only while the "enableAe" flag is on, and the flag is switched off
        // right after the guide is shown, so it appears once.
        if (!GuideManager.getInstance().getEnable("enableAe")) {
            return;
        }

        vpPager.setCurrentItem(0);

        JianyingPageFragment fragment = fragments.get(0);
        try {
            // getTargetView is null until the first page has laid out a list item; in that case no
            // guide is shown and the flag stays on for a later call.
            View targetView = fragment.getTargetView();
            if (targetView != null) {
                GuideBuilder builder = new GuideBuilder();
                BaseGuideComponent component = new BaseGuideComponent(" 选择开始制作创意视频");
                component.setAnchor(4);
                component.setFitPosition(16);
                component.setxOffset(10);
                component.setArrowFirst(true);
                component.setyOffset(10);
                builder.addComponent(component);
                builder.setTargetView(targetView)
                        .setHighTargetCorner(100)
                        .setHighTargetPadding(10);
                builder.createGuide().show(getActivity());
                GuideManager.getInstance().updateEnable("enableAe", false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void setListener() {
        // Both hints route to onClick, which reloads the columns.
        stateLayout.updateClickEvent(ViewStateType.EMPTY, R.id.id_empty_hint,this);
        stateLayout.updateClickEvent(ViewStateType.FAILED, R.id.id_failed_hint,this);
        vpPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Glide's memory cache is cleared on every page change; if getContext() is null
                // after detach, the exception is caught here.
                try{
                    // clear memory when slide page
                    Glide.get(getContext()).clearMemory();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onJianyingColumnUpdate() {
        // Unlike initData, an empty list here shows the EMPTY state instead of adding a
        // placeholder column.
        List<JianyingColumn> columns = JianyingManager.getInstance().getJianyingColumns();
        if (!columns.isEmpty()) {
            // 排序
            Collections.sort(columns, ( column1, column2) -> {
                // Unparsable sort values compare as 0; for example, "10" and "9" compare as 10
                // against 9, so "9" comes first.
                try {
                    return Integer.compare(Integer.parseInt(column1.getSort()),
                            Integer.parseInt(column2.getSort()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            });
            for (JianyingColumn column : columns) {
                if ("全部".equals(column.getName())) {
                    column.setId("0");
                }
            }
            setupColumns(columns);
        } else {
            stateLayout.shiftState(ViewStateType.EMPTY);
        }
    }

    /**
     * Page fragments and the adapter's item count come from the fragments field, while titles come
     * from the captured jianyingColumns, so the two must keep the same order and size.
     */
    private void setupColumns(final List<JianyingColumn> jianyingColumns) {

        stateLayout.shiftState(ViewStateType.SUCCESS);

        fragments.clear();
        for (JianyingColumn column : jianyingColumns) {
            fragments.add(JianyingPageFragment.newInstance(column.getId()));
        }

        tabs.setupWithViewPager(vpPager);
        // The tab text is white (ARGB 0xffffffff) when unselected and #EE0088 when selected; the
        // indicator also uses #EE0088.
        tabs.setTabTextColors(0xffffffff, Color.parseColor("#EE0088"));
        tabs.setSelectedTabIndicatorColor(Color.parseColor("#EE0088"));

        // A new adapter is set on each call, replacing the one from any earlier setup.
        vpPager.setAdapter(new LazyFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            protected Fragment getItem(ViewGroup container, int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions beyond the column list fall back to the title "全部".
                if (position >= jianyingColumns.size()){
                    return "全部";
                }
                return jianyingColumns.get(position).getName();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two hint views are handled; other clicks are ignored.
        if (id == R.id.id_failed_hint || id == R.id.id_empty_hint) {
            stateLayout.shiftState(ViewStateType.LOADING);
            JianyingManager.getInstance().updateJianyingColumns();
        }
    }
}
