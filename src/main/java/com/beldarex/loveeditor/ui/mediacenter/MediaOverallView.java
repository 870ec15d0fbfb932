/*
 * Receives the folder overview list from the presenter.
 */
package com.beldarex.loveeditor.ui.mediacenter;

import com.library.common.data.MediaInfo;
import com.library.arch.mvp.BaseView;

import java.util.List;

public interface MediaOverallView extends BaseView {

    void onOverall(List<MediaInfo> infos);
}
