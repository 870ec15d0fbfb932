/*
 * Callback through which DraftPresenter delivers the sorted draft list to the screen.
 */
package com.beldarex.loveeditor.ui.myvideo;

import com.library.arch.mvp.BaseView;
import com.rd.veuisdk.IShortVideoInfo;

import java.util.List;

public interface DraftView extends BaseView {
    void onLoadDraftVideo(List<IShortVideoInfo> list);
}
