/*
 * Hosts a three-page ViewPager (short video, hot tools, music album) under a header whose
 * background image, title and description follow the selected page. Tab taps and pager swipes both
 * go through moduleItemChange. That method records the index in nowChoseItem, marks the matching
 * tab child as selected and refreshes the header. The first page comes from the "page" argument
 * that newInstance stores. onCreateView runs initView, initListener and initData in that order,
 * because the last two use the view fields that initView binds.
 */
package com.beldarex.loveeditor.ui.workshop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.ixlevel.clip.ui.functioncenter.ShortVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class WorkShopFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private ImageView imgVip;
    private ImageView imgClose;
    private ImageView imgTopBg;

    //短视频  热门工具 音乐相册
    private LinearLayout layModule;
    private TextView tvShortVideo;
    private TextView tvHotTools;
    private TextView tvMusicAlbum;

    private TextView tvModuleName;
    private TextView tvModuleDescribe;

    /**
     * Page indices. They must match the order of the fragments list and the order of the tab
     * children in layModule, because moduleItemChange selects child i for index i.
     */
    private static final int M_SHORT_VIDEO = 0;
    private static final int M_HOT_TOOLS = 1;
    private static final int M_MUSIC_ALBUM = 2;

    private static final String F_TAG_S = "shortVideoTag";
    private static final String F_TAG_H = "hotToolsTag";
    private static final String F_TAG_M = "musicAlbumTag";

    //当前选中的页面
    private int nowChoseItem = -1;

    List<Fragment> fragments = new ArrayList<>();

    public WorkShopFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the requested page under "page". initData reads it back and falls back to 0 when no
     * arguments are set.
     */
    public static WorkShopFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        WorkShopFragment fragment = new WorkShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_workshop, container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        viewPager = view.findViewById(R.id.layout_replace);
        imgVip = view.findViewById(R.id.img_vip);
        imgClose = view.findViewById(R.id.img_close);
        imgTopBg = view.findViewById(R.id.img_top_bg);

        layModule = view.findViewById(R.id.layout_module);
        tvShortVideo = view.findViewById(R.id.tv_short_video);
        tvHotTools = view.findViewById(R.id.tv_hot_tools);
        tvMusicAlbum = view.findViewById(R.id.tv_music_album);

        tvModuleName = view.findViewById(R.id.tv_module_name);
        tvModuleDescribe = view.findViewById(R.id.tv_module_describe);

    }

    private void initListener() {
        imgVip.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        tvShortVideo.setOnClickListener(this);
        tvHotTools.setOnClickListener(this);
        tvMusicAlbum.setOnClickListener(this);
    }

    private void initData() {
        ShortVideoFragment shortVideoFragment = new ShortVideoFragment();
        HotToolsFragment hotToolsFragment = new HotToolsFragment();
        MusicAlbumFragment musicAlbumFragment = new MusicAlbumFragment();

        // The list is a field that outlives the view, so it is cleared first. Otherwise a
        // recreated view would stack a second set of three pages onto it.
        fragments.clear();
        fragments.add(shortVideoFragment);
        fragments.add(hotToolsFragment);
        fragments.add(musicAlbumFragment);

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // Swipes reach the header only through onPageSelected; the other two callbacks have
        // nothing to do.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                moduleItemChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        int currentItem = 0;
        Bundle args = getArguments();
        if (args != null) {
            currentItem = args.getInt("page", 0);
        }
        // Reset because the field outlives the view. Without it, recreating the view on the same
        // page would hit the equality guard and leave the new header unset.
        nowChoseItem = -1;
        // The header is applied directly instead of being left to onPageSelected, which the pager
        // may not fire when the requested page is already current.
        moduleItemChange(currentItem);
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_vip:
                startActivity(new Intent(getActivity(), Pro2Activity.class));
                break;
            case R.id.img_close:
                getActivity().finish();
                break;
            // Each tab updates the header first and then moves the pager. When the pager reports
            // the same page as selected, moduleItemChange sees the same index and returns early,
            // so the header is set only once.
            case R.id.tv_short_video:
                moduleItemChange(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_hot_tools:
                moduleItemChange(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_music_album:
                moduleItemChange(2);
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }

    }

    //当前选中项变化时
    @SuppressLint("ResourceType")
    private void moduleItemChange(int nowChoseItem) {
        // Repeat calls for the current index do nothing, such as the one that follows
        // setCurrentItem.
        if (this.nowChoseItem == nowChoseItem) {
            return;
        }

        // Returns before recording the index, so a later call with the same index is not skipped.
        if (layModule == null) {
            return;
        }

        this.nowChoseItem = nowChoseItem;

        // Selects exactly one child when the index is in range. For an index outside
        // 0..childCount-1, every child is deselected.
        for (int i = 0; i < layModule.getChildCount(); i++) {
            layModule.getChildAt(i).setSelected(nowChoseItem == i);
        }

        // An unknown index falls through to default and keeps the previous header image and texts.
        switch (nowChoseItem) {
            case M_SHORT_VIDEO:
                changeTopBgAndText(R.drawable.function_album_pic_topbg, "短视频专区", "轻松吸粉过百万");
                break;
            case M_HOT_TOOLS:
                changeTopBgAndText(R.drawable.function_album_pic_topbg, "热门工具专区", "轻松吸粉过百万");
                break;
            case M_MUSIC_ALBUM:
                changeTopBgAndText(R.drawable.function_pic_topbg, "音乐相册专区", "记录自己的生活");
                break;
            default:
                break;
        }

        changeFragment(nowChoseItem);

    }

    private void changeFragment(int position) {
    }

    //改变当前模块的顶部背景图和模块的名字及描述
    private void changeTopBgAndText(@IdRes int bgImgRes,String moduleName,String moduleDescribe){
        // Each view is null-checked, so an update that arrives before binding is skipped.
        // Glide.with(this) ties the image request to this fragment's lifecycle.
        if (imgTopBg != null) {
            Glide.with(WorkShopFragment.this).asBitmap().load(bgImgRes).into(imgTopBg);
        }


        if (tvModuleName != null ) {
            tvModuleName.setText(moduleName);
        }

        if (tvModuleDescribe != null ) {
            tvModuleDescribe.setText(moduleDescribe);
        }

    }
}
