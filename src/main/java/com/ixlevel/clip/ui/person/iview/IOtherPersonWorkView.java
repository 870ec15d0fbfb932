/*
 * Callbacks giving the view a first page of opus items to show, or a next page to append.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public interface IOtherPersonWorkView extends BaseView {

    void onRefreshList(List<OpusItem> opusItemList);

    void onLoadMoreList(List<OpusItem> opusItemList);
}
