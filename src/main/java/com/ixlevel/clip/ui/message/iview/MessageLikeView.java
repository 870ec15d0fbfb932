/*
 * View callback for one page of like messages, carrying success, the later-page flag and the
 * parsed list.
 */
package com.ixlevel.clip.ui.message.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.data.MessageLike;

import java.util.List;

public interface MessageLikeView extends BaseView {
    void onResult(boolean isSuccess, boolean loadMore, List<MessageLike> data);
}
