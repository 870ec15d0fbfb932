/*
 * Callbacks MusicPresenter uses to deliver the device's music list, or a failure code and message.
 */
package com.beldarex.loveeditor.ui.compose;

import com.library.arch.mvp.BaseView;
import com.library.common.data.MusicInfo;

import java.util.List;

public interface MusicView extends BaseView {
    void onFailed(int code, String errMsg);
    void onLoadMusic(List<MusicInfo> infos);
}
