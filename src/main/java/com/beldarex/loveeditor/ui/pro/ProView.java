/*
 * An empty view contract that adds no methods to BaseView.
 */
package com.beldarex.loveeditor.ui.pro;

import com.library.arch.mvp.BaseView;

public interface ProView extends BaseView
{

}
