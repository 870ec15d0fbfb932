/*
 * Fetches comment messages through NewsModel and reports each page to the view with its success
 * and page flags.
 */
package com.ixlevel.clip.ui.message.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.data.MessageComment;
import com.ixlevel.clip.ui.message.iview.MessageCommentView;
import com.library.model.news.NewsModel;

/**
 * 评论消息列表；null 为第一页，第一页取到后清空评论的未读数
 */
public class MessageCommentPresenter extends BasePresenter<MessageCommentView> {

    public MessageCommentPresenter(MessageCommentView view) {
        super(view);
    }

    public void getMsgCommentList(String lastId) {
        boolean loadMore = lastId != null;
        // A null lastId becomes cursor "0", and a logged-out user becomes user id "0".
        NewsModel.getDiscussMsg(MessageLists.cursor(lastId), MessageLists.userId(), (code, isSuccess, message, response) -> {
            if (isSuccess && !loadMore) {
                NewsModel.clearUnreadMsg(3);
            }
            // The list is parsed even on failure; it is empty when the response has no data array.
            view.onResult(isSuccess, loadMore, MessageLists.parse(response, MessageComment.class));
        });
    }
}
