/*
 * Presenter for AEBrowserView that adds nothing beyond BasePresenter, which receives the view.
 */
package com.library.jianying.ui.ae;

import com.ixlevel.baseui.base.BasePresenter;

public class AEBrowserPresenter extends BasePresenter<AEBrowserView> {

    public AEBrowserPresenter(AEBrowserView view) {
        super(view);
    }
}
