/*
 * View contract for HomeCategoryFragment; adds no methods beyond BaseView.
 */
package com.ixlevel.clip.ui.homecategory;

import com.ixlevel.baseui.base.BaseView;

public interface HomeCategoryView extends BaseView{
}
