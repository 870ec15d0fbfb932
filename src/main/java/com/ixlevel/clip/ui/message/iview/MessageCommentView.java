/*
 * View callback for one page of comment messages, carrying success, the later-page flag and the
 * parsed list.
 */
package com.ixlevel.clip.ui.message.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.data.MessageComment;

import java.util.List;

public interface MessageCommentView extends BaseView {
    void onResult(boolean success, boolean loadMore, List<MessageComment> modelList);
}
