/*
 * Fetches like messages through NewsModel and reports each page to the view with its success and
 * page flags.
 */
package com.ixlevel.clip.ui.message.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.data.MessageLike;
import com.ixlevel.clip.ui.message.iview.MessageLikeView;
import com.library.model.news.NewsModel;

/**
 * 点赞消息列表；null 为第一页，第一页取到后清空点赞的未读数
 */
public class MessageLikePresenter extends BasePresenter<MessageLikeView> {

    public MessageLikePresenter(MessageLikeView view) {
        super(view);
    }

    public void getMessageLikeList(String lastId) {
        boolean loadMore = lastId != null;
        // A null lastId becomes cursor "0", and a logged-out user becomes user id "0".
        NewsModel.getLikeMsg(MessageLists.cursor(lastId), MessageLists.userId(), (code, isSuccess, message, response) -> {
            if (isSuccess && !loadMore) {
                NewsModel.clearUnreadMsg(4);
            }
            // The list is parsed even on failure; it is empty when no data array comes back.
            view.onResult(isSuccess, loadMore, MessageLists.parse(response, MessageLike.class));
        });
    }
}
