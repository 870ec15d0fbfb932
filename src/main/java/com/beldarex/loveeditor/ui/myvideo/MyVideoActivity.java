/*
 * Hosts two tabs in a ViewPager, the user's videos and the drafts, and has no presenter of its
 * own. The starting tab comes from the "which_page" intent extra. The toolbar's right option
 * starts media selection through SdkEntry, and back closes the screen.
 */
package com.beldarex.loveeditor.ui.myvideo;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.mvp.BaseFragment;
import com.library.arch.mvp.BasePresenter;
import com.library.common.utils.PreferenceManager;
import com.library.widget.view.MediaToolBar;
import com.rd.veuisdk.SdkEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述:我的视频
 */
public class MyVideoActivity extends BaseActivity<BasePresenter> {

    private MediaToolBar mtbToolbar;
    private TabLayout tlTabs;
    private ViewPager vpPager;
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_video;
    }

    @Override
    protected BasePresenter getPresenter() {
        // This screen has no presenter; each fragment creates its own.
        return null;
    }

    @Override
    protected void initView() {
        mtbToolbar = findViewById(R.id.mtb_toolbar);
        tlTabs = findViewById(R.id.tl_tabs);
        vpPager = findViewById(R.id.vp_pager);

        // Cleared first so that running initView again doesn't add a second pair of fragments.
        fragments.clear();
        fragments.add(new MyVideoFragment());
        fragments.add(new DraftFragment());

        vpPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instances built above, whose order must match the titles in
                // getPageTitle.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return "我的视频";
                    case 1:
                        return "草稿";
                    default:
                        return "";
                }
            }
        });
        tlTabs.setupWithViewPager(vpPager);

        // 0 selects my videos and 1 the drafts; 0 is used when the extra is absent.
        int whichPage = getIntent().getIntExtra("which_page", 0);
        vpPager.setCurrentItem(whichPage);
    }

    @Override
    protected void setListener() {
        MyVideoActivity context = this;
        mtbToolbar.setOnToolbarClickListener((which, position) -> {
            switch (which) {
                case MediaToolBar.TYPE_BACK: // back
                    finish();
                    break;
                // The left option does nothing on this screen.
                case MediaToolBar.TYPE_OPT_LEFT:
                    break;
                case MediaToolBar.TYPE_OPT_RIGHT:
                    // The preference is set before selectMedia, so the value is in place when
                    // selection starts.
                    PreferenceManager.getInstance().setFunction("fun_all");
                    SdkEntry.selectMedia(context);
                    break;
                default:
            }
        });
    }

}
