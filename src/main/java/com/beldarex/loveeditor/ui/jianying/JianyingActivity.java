/*
 * Hosts JianyingFragment in the fl_container of its layout and closes itself on any toolbar click.
 * It has no presenter, so getPresenter returns null.
 */
package com.beldarex.loveeditor.ui.jianying;

import android.support.v4.app.FragmentTransaction;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.mvp.BasePresenter;
import com.library.widget.view.MediaToolBar;

public class JianyingActivity extends BaseActivity<BasePresenter> {

    private MediaToolBar toolBar;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_jianying_empty;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        toolBar = findViewById(R.id.mtb_toolbar);

        // After recreation the fragment manager restores the existing fragment. Adding only when
        // the container is empty avoids stacking a second copy on top of it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_container, new JianyingFragment());
            transaction.commit();
        }
    }

    @Override
    protected void setListener() {
        toolBar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int which, int index) {
                // Both which and index are ignored, so every toolbar button finishes the activity.
                finish();
            }
        });
    }
}
