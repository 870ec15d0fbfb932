/*
 * Callbacks for a first page, where TrendFragment treats null as failure, and for a page to
 * append.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public interface ITrendView extends BaseView {

    void onRefreshList(List<OpusItem> dataList);

    void onLoadMoreList(List<OpusItem> dataList);
}
