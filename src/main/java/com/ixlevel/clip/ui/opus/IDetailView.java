/*
 * Callback through which a presenter delivers a loaded page of opus items together with its
 * cursor.
 */
package com.ixlevel.clip.ui.opus;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public interface IDetailView extends BaseView {
    void onUpdateList(boolean isSuccess,String indexes, List<OpusItem> opusItems);
}
