/*
 * Contract HomeFragmentPresenter uses to deliver each page, its next-page cursor and success.
 */
package com.ixlevel.clip.ui.home.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public interface IHomeFragmentView extends BaseView {
    void onUpdateList(boolean success, String indexes, List<OpusItem> items);
}
