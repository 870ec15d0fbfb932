/*
 * Runs a search screen where one text field drives two result pages, users and works, shown as
 * swipeable tabs. findViews builds both fragments and a pager adapter over the shared fragments
 * list. setListener wires the close and search buttons and links the tab strip to the pager, and
 * it relies on views assigned in findViews, so it must run after it. Pressing search sends the
 * same text to every fragment in the list, and each fragment runs its own request.
 */
package com.ixlevel.clip.ui.search;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.base.BaseFragment;
import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.R;
import com.rd.lib.utils.InputUtls;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity<BasePresenter> {

    private static final String TAG = SearchActivity.class.getSimpleName();

    private EditText editText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Holds the pages by position. instantiateItem overwrites each entry with the fragment the
     * manager actually attaches, so the search click reaches live pages even when the manager
     * reuses earlier instances.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Tab titles are matched to pages by index, so their order must follow the fragments added
     * below: position 0 is the user page and position 1 the works page.
     */
    private final String[] TITLES = { "用户", "作品"};

    @Override
    protected SearchOpusPresenter getPresenter() {
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void findViews() {

        editText = findViewById(R.id.et_input);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);

        fragments.add(new SearchUserFragment());
        fragments.add(new SearchOpusFragment());

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // The manager may return a fragment it attached earlier instead of the one from
                // getItem, so the list entry is replaced with whatever it returned.
                fragments.set(position, (BaseFragment) item);
                return item;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });

    }

    @Override
    protected void setListener() {

        findViewById(R.id.iv_close).setOnClickListener(view -> {
            finish();
        });

        findViewById(R.id.tv_search).setOnClickListener(view -> {

            try {
                String searchText = editText.getText().toString();
                // Empty input throws, so the catch below ends the click with only a log line and
                // no fragment is asked to search.
                if (TextUtils.isEmpty(searchText)) {
                    throw new IllegalArgumentException("");
                }
                InputUtls.hideKeyboard(findViewById(R.id.tv_search));
                // Each page is chosen by its runtime type and gets the text through its own
                // startSearch, which also puts that page into its loading state.
                for (int i = 0; i < fragments.size(); i++) {
                    BaseFragment baseFragment = fragments.get(i);
                    if (baseFragment instanceof SearchOpusFragment) {
                        ((SearchOpusFragment) baseFragment).startSearch(searchText);
                    } else if (baseFragment instanceof SearchUserFragment) {
                        ((SearchUserFragment) baseFragment).startSearch(searchText);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "onClick: " + e.getMessage());
            }
        });

        // Linking after the adapter is set lets the tab strip take its titles from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }
}
