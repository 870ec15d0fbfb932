/*
 * Receives the media list of the scanned bucket from the presenter.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import com.library.common.data.MediaInfo;
import com.library.arch.mvp.BaseView;

import java.util.List;

public interface MediaDetailView extends BaseView {
    void onLoad(List<MediaInfo> infos);
}
