/*
 * Pairs this activity with a ThumbUpPresenter, passing itself as the ThumbUpView that the
 * presenter drives.
 */
package com.ixlevel.clip.ui.thumbup;

import com.ixlevel.baseui.base.BaseActivity;

public class ThumbUpActivity extends BaseActivity<ThumbUpPresenter> implements ThumbUpView {
    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected ThumbUpPresenter getPresenter() {
        return new ThumbUpPresenter(this);
    }
}
