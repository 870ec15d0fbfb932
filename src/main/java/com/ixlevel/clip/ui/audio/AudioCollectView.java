/*
 * Callback through which the presenter delivers collected-audio list results.
 */
package com.ixlevel.clip.ui.audio;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.objectbox.opus.Audio;

import java.util.List;

public interface AudioCollectView extends BaseView {
    void onCollectionListResult(boolean success, List<Audio> audioList);
}
