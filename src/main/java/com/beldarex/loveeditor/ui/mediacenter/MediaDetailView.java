package com.beldarex.loveeditor.ui.mediacenter;

import com.beldarex.loveeditor.data.MediaInfo;
import com.beldarex.loveeditor.mvp.BaseView;

import java.util.List;

public interface MediaDetailView extends BaseView {
    /**
     * Called on the UI thread with the full contents of the bucket.
     */
    void onLoad(List<MediaInfo> infos);
}
