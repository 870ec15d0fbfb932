/*
 * Callbacks handing the view a first page of opus items, or a further page to append.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public interface ILikeView extends BaseView {

    void onRefreshList(List<OpusItem> opusList);

    void onLoadMoreList(List<OpusItem> opusList);
}
