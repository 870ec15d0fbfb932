/*
 * Hosts a three-tab editor screen whose pages are RecyclerViews created in code and shown through
 * a ViewPager linked to a TabLayout. titles and recyclerViews are parallel: the adapter takes the
 * page count from the list and each tab label from titles at the same position. The toolbar's back
 * action finishes the screen, and its right action opens SaveActivity on top of it.
 */
package com.beldarex.loveeditor.ui.compose;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.widget.view.MediaToolBar;

import java.util.ArrayList;
import java.util.List;

public class ComposeActivity extends BaseActivity<ComposePresenter> implements ComposeView {

    private MediaToolBar mtbToolbar;
    private TabLayout tbTabs;
    private ViewPager vpPager;

    private String[] titles = {
            "主题",
            "配乐",
            "编辑"
    };

    private RecyclerView rvThemes;
    private RecyclerView rvMusic;
    private RecyclerView rvEdit;

    private List<RecyclerView> recyclerViews = new ArrayList<>();

    @Override
    protected ComposePresenter getPresenter() {
        // This activity serves as both the view and the Context that the presenter keeps.
        return new ComposePresenter(ComposeActivity.this, rxSwitcher, this);
    }

    @Override
    protected void initView() {
        // View
        mtbToolbar = (MediaToolBar) findViewById(R.id.mtb_toolbar);
        tbTabs = (TabLayout) findViewById(R.id.tb_tabs);
        vpPager = (ViewPager) findViewById(R.id.vp_pager);

        rvThemes = new RecyclerView(ComposeActivity.this);
        rvMusic = new RecyclerView(ComposeActivity.this);
        rvEdit = new RecyclerView(ComposeActivity.this);

        // The order of adding must match titles, since the same position indexes both.
        recyclerViews.add(rvThemes);
        recyclerViews.add(rvMusic);
        recyclerViews.add(rvEdit);

        vpPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return recyclerViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position always maps to the same RecyclerView instance, which the pager
                // adds here and removes in destroyItem. Returning the view itself lets
                // isViewFromObject compare by identity.
                container.addView(recyclerViews.get(position));
                return recyclerViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(recyclerViews.get(position));
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // titles is indexed by a position bounded by recyclerViews.size(), so the two must
                // stay the same length.
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Called after setAdapter, so the tabs are built from the adapter's count and page titles.
        tbTabs.setupWithViewPager(vpPager);
    }

    @Override
    protected void setListener() {
        mtbToolbar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int action, int index) {
                switch (action) {
                    case MediaToolBar.TYPE_BACK:
                        finish();
                        break;
                    case MediaToolBar.TYPE_OPT_RIGHT:
                        // This screen is not finished, so back from SaveActivity returns here.
                        Intent toSave = new Intent(ComposeActivity.this, SaveActivity.class);
                        startActivity(toSave);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_compose;
    }
}
