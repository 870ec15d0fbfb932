package com.beldarex.loveeditor.ui.mediacenter;

import com.beldarex.loveeditor.data.MediaInfo;
import com.beldarex.loveeditor.mvp.BaseView;

import java.util.List;

public interface MediaOverallView extends BaseView {

    /**
     * One entry per folder, delivered on the UI thread.
     */
    void onOverall(List<MediaInfo> infos);
}
