/*
 * Callback through which the favorites presenter delivers a loaded page: a success flag and the
 * parsed items, which may be empty.
 */
package com.ixlevel.clip.ui.jianyingfavorite;

import com.ixlevel.baseui.base.BaseView;
import com.library.jianying.entities.JianyingData;

import java.util.List;

public interface JianyingFavoriteView extends BaseView {
    void onJianyingList(boolean success, List<JianyingData> data);
}
