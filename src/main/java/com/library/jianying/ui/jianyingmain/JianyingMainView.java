/*
 * View contract for the main fragment; it adds no methods beyond BaseView.
 */
package com.library.jianying.ui.jianyingmain;

import com.ixlevel.baseui.base.BaseView;

public interface JianyingMainView extends BaseView {
}
