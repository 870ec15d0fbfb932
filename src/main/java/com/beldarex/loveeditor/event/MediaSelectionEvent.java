/*
 * An event that wraps one MediaInfo in a public field that can be changed; it does not extend
 * BaseEvent.
 */
package com.beldarex.loveeditor.event;

import com.library.common.data.MediaInfo;

/**
 * desc   : 已选择的媒体文件
 *
 */
public class MediaSelectionEvent {

    public MediaInfo mediaInfo;

    public MediaSelectionEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
