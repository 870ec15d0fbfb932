/*
 * An event that wraps one MediaInfo in a public field that can be changed; it extends BaseEvent.
 */
package com.beldarex.loveeditor.event;

import com.library.common.data.MediaInfo;

/**
 * desc   : 媒体文件夹事件
 *
 */
public class MediaFolderEvent extends BaseEvent {

    public MediaInfo mediaInfo;

    public MediaFolderEvent(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
