/*
 * Callback through which SearchOpusPresenter returns a page of works, its paging cursor and
 * whether it replaces the list.
 */
package com.ixlevel.clip.ui.search;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public interface SearchOpusView extends BaseView {

    void onSearchResult(boolean success, boolean isPull2Refresh,String indexes, List<OpusItem> items);
}
