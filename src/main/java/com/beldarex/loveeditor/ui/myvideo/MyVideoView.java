/*
 * Callback through which MyVideoPresenter hands the loaded videos to its view.
 */
package com.beldarex.loveeditor.ui.myvideo;

import com.library.arch.mvp.BaseView;
import com.library.common.data.VideoInfo;

import java.util.List;

public interface MyVideoView extends BaseView {
    void onLoadMyVideo(List<VideoInfo> list);
}
