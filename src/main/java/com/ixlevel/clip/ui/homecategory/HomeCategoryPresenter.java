/*
 * Presenter bound to HomeCategoryView; it adds nothing beyond the base binding.
 */
package com.ixlevel.clip.ui.homecategory;

import com.ixlevel.baseui.base.BasePresenter;

public class HomeCategoryPresenter extends BasePresenter<HomeCategoryView> {

    public HomeCategoryPresenter(HomeCategoryView view) {
        super(view);
    }
}
