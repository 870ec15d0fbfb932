/*
 * Callbacks that deliver a page of followed users, a load failure, or an empty first page.
 */
package com.ixlevel.clip.ui.focus;

import com.ixlevel.baseui.base.BaseView;

import java.util.List;

public interface FocusView extends BaseView {
    void onDataLoad(boolean append, List<FocusItem> focusItemList);

    void onLoadError(boolean firstPage);

    void onLoadEmpty();
}
