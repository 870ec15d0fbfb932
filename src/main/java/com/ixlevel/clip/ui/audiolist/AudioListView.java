/*
 * Callbacks from AudioListPresenter: the header audio (null on failure) and a page of works with a
 * success flag.
 */
package com.ixlevel.clip.ui.audiolist;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.objectbox.opus.Audio;

import java.util.List;

public interface AudioListView extends BaseView {

    void onLoadHeadInfo(Audio audio);

    void onLoadList(boolean isSuccess, List<OpusItem> opusItems);

}
