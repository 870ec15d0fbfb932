/*
 * Presenter for a ThumbUpView; its constructor passes the view straight to BasePresenter.
 */
package com.ixlevel.clip.ui.thumbup;

import com.ixlevel.baseui.base.BasePresenter;

public class ThumbUpPresenter extends BasePresenter<ThumbUpView> {
    public ThumbUpPresenter(ThumbUpView view) {
        super(view);
    }
}
