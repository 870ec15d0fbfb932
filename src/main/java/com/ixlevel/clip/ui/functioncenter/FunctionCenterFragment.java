/*
 * Hosts the function center: a collapsing header with a banner, title and subtitle above a row of
 * text tabs and a ViewPager of three pages. findViews must run before setListener and initData,
 * since both use the views it looks up. Tab taps and page swipes both go through switch2Function,
 * which moves the pager, marks a single tab as selected and swaps the header content. Each
 * onManShow may show a one-time guide over the first short-video item, and it counts visits to
 * decide when to show a rating dialog.
 */
package com.ixlevel.clip.ui.functioncenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.baseui.dialog.RateDialog;
import com.ixlevel.baseui.widget.guideview.GuideBuilder;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.baseui.widget.guideview.components.BaseGuideComponent;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.activity.VipActivity;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.utils.StatusBarUtil;
import com.bumptech.glide.Glide;
import com.library.jianying.ui.jianyingpage.JianyingPageFragment;

import java.util.ArrayList;
import java.util.List;

public class FunctionCenterFragment extends BaseFragment<BasePresenter> implements View.OnClickListener {
    private static final String TAG = FunctionCenterFragment.class.getSimpleName();
    /**
     * Settings key for the visit count, stored as a decimal string; showGotoMarket moves it
     * through its states.
     */
    private static final String FUNCTION_CENTER_SHOW_COUNT = "function_center_show_count";
    /**
     * GuideManager key whose enable flag is cleared once the short-video guide has been shown.
     */
    private static final String ENABLE_MAKE_STORY_VIDEO = "enableMakeStoryVideo";

    private Toolbar toolbar;
    private ConstraintLayout rlHeadLayout;
    private AppBarLayout appBarLayout;
    private ImageView ivBanner;
    private ImageView imgClose;
    private ImageView imgVip;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private ViewPager viewPager;
    private LinearLayout llTabs;
    private TextView tvShortVideo;
    private TextView tvHotTools;
    private TextView tvJianying;
    private TextView tvMusicAlbum;

    /**
     * Pager pages in order. guideMakeAVideo expects index 0 to be the ShortVideoFragment, and the
     * tab indexes in onClick are positions in this list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * When is_independent is true, findViews shows the close button, which finishes the host
     * activity. When it is false, the button is hidden and the app bar gets a top margin equal to
     * the status bar height.
     */
    public static FunctionCenterFragment newInstance(boolean isIndependent) {
        Bundle args = new Bundle();
        args.putBoolean("is_independent", isIndependent);
        FunctionCenterFragment fragment = new FunctionCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onManShow() {
        // Both steps share one catch, so an exception from startGuide also skips showGotoMarket
        // for this visit, and neither escapes onManShow.
        try {
            startGuide();
            showGotoMarket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored count moves from empty to 1, 2, 3 and then 4 over visits. Empty stores 1, 1
     * becomes 2, and 2 becomes 3, which on that same visit shows the rating dialog and stores 4.
     * From 4 onward neither branch fires, and an unparsable value resets the count to 1.
     */
    private void showGotoMarket() {
        String value = SettingManager.getInstance().getValue(FUNCTION_CENTER_SHOW_COUNT);
        if (TextUtils.isEmpty(value)) {
            SettingManager.getInstance().setValue(FUNCTION_CENTER_SHOW_COUNT, String.valueOf(1));
        } else {
            try {
                int count = Integer.parseInt(value);
                if (count < 3) {
                    count++;
                    SettingManager.getInstance().setValue(FUNCTION_CENTER_SHOW_COUNT, String.valueOf(count));
                }
                if (count == 3) {
                    RateDialog rateDialog = new RateDialog();
                    rateDialog.show(getChildFragmentManager(), rateDialog.getClass().getName());
                    SettingManager.getInstance().setValue(FUNCTION_CENTER_SHOW_COUNT, String.valueOf(3 + 1));
                }
            } catch (Exception e) {
                SettingManager.getInstance().setValue(FUNCTION_CENTER_SHOW_COUNT, String.valueOf(1));
            }
        }
    }

    private void startGuide() {
        boolean enable = GuideManager.getInstance().getEnable(ENABLE_MAKE_STORY_VIDEO);
        if (!enable) {
            return;
        }
        // Moves to page 0 first, since that page holds the view the guide highlights.
        viewPager.setCurrentItem(0);
        guideMakeAVideo();
    }

    private void guideMakeAVideo() {
        try {
            // Only page 0 is checked. Any exception, such as a null target view or no child at
            // index 0, is swallowed below before updateEnable runs, so the flag stays set and the
            // guide is tried again on the next onManShow.
            if (fragments.get(0) instanceof ShortVideoFragment) {
                ShortVideoFragment fragment = (ShortVideoFragment) fragments.get(0);
                ViewGroup rvShortVideo = (ViewGroup) fragment.getTargetView();
                View targetView = rvShortVideo.getChildAt(0);
                GuideBuilder builder = new GuideBuilder();
                BaseGuideComponent guideComponent = new BaseGuideComponent(" 选择开始制作创意视频");
                guideComponent.setAnchor(2);
                guideComponent.setFitPosition(16);
                guideComponent.setRotate(-90);
                guideComponent.setxOffset(10);
                guideComponent.setyOffset(10);
                builder.addComponent(guideComponent);
                builder.setTargetView(targetView).setHighTargetCorner(100).setHighTargetPadding(10);
                builder.createGuide().show(getActivity());
                // Cleared only after show returns without throwing, so a successful guide is not
                // shown again while the flag stays off.
                GuideManager.getInstance().updateEnable(ENABLE_MAKE_STORY_VIDEO, false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_function_center;
    }

    @Override
    protected void findViews(View rootView) {
        toolbar = rootView.findViewById(R.id.toolbar);
        rlHeadLayout = rootView.findViewById(R.id.headLayout);
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        ivBanner = rootView.findViewById(R.id.iv_banner);
        imgClose = rootView.findViewById(R.id.img_close);
        imgVip = rootView.findViewById(R.id.img_vip);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvSubTitle = rootView.findViewById(R.id.tv_sub_title);
        viewPager = rootView.findViewById(R.id.vp_pager);
        llTabs = rootView.findViewById(R.id.ll_tabs);
        tvShortVideo = rootView.findViewById(R.id.tv_short_video);
        tvHotTools = rootView.findViewById(R.id.tv_hot_tools);
        tvJianying = rootView.findViewById(R.id.tv_jianying);
        tvMusicAlbum = rootView.findViewById(R.id.tv_music_album);
        // The music-album tab is hidden, and initData builds pages only for positions 0 to 2.
        tvMusicAlbum.setVisibility(View.GONE);
        // The first tab starts selected, matching the pager's initial page 0.
        tvShortVideo.setSelected(true);

        boolean isIndependent = getArguments().getBoolean("is_independent", false);
        if (isIndependent) {
            imgClose.setVisibility(View.VISIBLE);
        } else {
            imgClose.setVisibility(View.INVISIBLE);

            // Embedded use only: the app bar's layout params get a top margin of the status bar
            // height, so the header starts below the status bar.
            CoordinatorLayout.LayoutParams layoutParams =
                    (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getActivity());
            appBarLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void setListener() {
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>) (appBarLayout1, i) -> {
            // The offset i is 0 when expanded and grows negative while collapsing. With a head
            // height of 400 and a toolbar of 100, i = -100 gives 300/400 = 0.75, and i = -250
            // gives 0.375. Because 0.375 is below 0.5, it is recomputed as (-250 + 400 - 100)/400
            // = 0.125, reaching 0 at i = -300.
            float v = (float) (rlHeadLayout.getMeasuredHeight() + i) / rlHeadLayout.getMeasuredHeight();
            if (v < 0.5) {
                v = (float) (i + rlHeadLayout.getMeasuredHeight() - toolbar.getMeasuredHeight()) / rlHeadLayout.getMeasuredHeight();
            }
            rlHeadLayout.setAlpha(v);
        });
        tvShortVideo.setOnClickListener(this);
        tvHotTools.setOnClickListener(this);
        tvJianying.setOnClickListener(this);
        tvMusicAlbum.setOnClickListener(this);
        // The close button finishes the host activity, and it is visible only in independent mode.
        imgClose.setOnClickListener(view -> {
            getActivity().finish();
        });
        imgVip.setOnClickListener((view) -> {
            startActivity(new Intent(getActivity(), VipActivity.class));
        });
        // Swipes also reach switch2Function through onPageSelected. After a tab tap,
        // switch2Function runs twice, but the nested setCurrentItem targets the page already
        // selected, so it does not fire again.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch2Function(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        HotToolsFragment hotToolsFragment = new HotToolsFragment();
        JianyingPageFragment jianyingPageFragment = JianyingPageFragment.newInstance("0");
        // Cleared first so a rerun of initData on the same instance rebuilds exactly three pages.
        fragments.clear();
        fragments.add(shortVideoFragment);
        fragments.add(hotToolsFragment);
        fragments.add(jianyingPageFragment);
        // getItem and getCount read the shared list, so its order and size define the pages the
        // adapter serves.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to the pager index of its page, and switch2Function does the pager, tab
        // and header updates.
        switch (v.getId()) {
            case R.id.tv_short_video: //短视频
                switch2Function(0);
                break;
            case R.id.tv_hot_tools: //热门工具
                switch2Function(1);
                break;
            case R.id.tv_jianying: //剪映教程
                switch2Function(2);
                break;
            case R.id.tv_music_album:
                switch2Function(3);
                break;
        }
    }

    /**
     * Clears all four tabs and then marks only the one for index. An index outside 0 to 3 leaves
     * no tab marked and the header unchanged.
     */
    private void switch2Function(int index) {
        viewPager.setCurrentItem(index);
        tvShortVideo.setSelected(false);
        tvHotTools.setSelected(false);
        tvJianying.setSelected(false);
        tvMusicAlbum.setSelected(false);
        switch (index) {
            case 0: //短视频
                tvShortVideo.setSelected(true);
                // The short-video and third pages show a banner with an empty title and subtitle.
                // Only indexes 1 and 3 set header text.
                changeTopBgAndText(R.drawable.banner_great_video, "", "");
                break;
            case 1: //热门工具
                tvHotTools.setSelected(true);
                changeTopBgAndText(R.drawable.function_album_pic_topbg, "热门工具专区", "轻松吸粉过百万");
                break;
            case 2: //剪映教程
                tvJianying.setSelected(true);
                changeTopBgAndText(R.drawable.banner_great_video, "", "");
                break;
            case 3: //音乐相册专区
                tvMusicAlbum.setSelected(true);
                changeTopBgAndText(R.drawable.function_pic_topbg, "音乐相册专区", "记录自己的生活");
                break;
        }
    }

    /**
     * Each view is null-checked, so a call before findViews skips that view. Glide.with(this) ties
     * the banner load to this fragment's lifecycle.
     */
    private void changeTopBgAndText(@DrawableRes int resId, String title, String subTitle) {
        if (ivBanner != null) {
            Glide.with(this)
                    .load(resId)
                    .into(ivBanner);
        }
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        if (tvSubTitle != null) {
            tvSubTitle.setText(subTitle);
        }
    }
}
