/*
 * Callbacks that deliver a page of fans, a load failure, or an empty first page.
 */
package com.ixlevel.clip.ui.fans;

import com.ixlevel.baseui.base.BaseView;

import java.util.List;

public interface FansView extends BaseView {
    void onDataLoad(boolean append, List<FanItem> fanItemList);

    void onLoadError(boolean firstPage);

    void onLoadEmpty();
}
