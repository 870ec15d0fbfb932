/*
 * Fetches system messages through NewsModel and reports each page to the view; on failure it sends
 * a new empty list without parsing.
 */
package com.ixlevel.clip.ui.message.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.data.MessageSystem;
import com.ixlevel.clip.ui.message.iview.IMessageFragmentView;
import com.library.model.news.NewsModel;

import java.util.ArrayList;

/**
 * 系统消息列表，按最后一条的 id 分页（"0" 为第一页）
 */
public class MessageFragmentPresenter extends BasePresenter<IMessageFragmentView> {

    public MessageFragmentPresenter(IMessageFragmentView view) {
        super(view);
    }

    public void getMessageList(String lastId) {
        String cursor = MessageLists.cursor(lastId);
        // loadMore is derived from the cursor, so passing the literal "0" counts as the first
        // page, the same as null.
        boolean loadMore = !"0".equals(cursor);
        NewsModel.getSystemMsg(cursor, MessageLists.userId(), (code, isSuccess, message, response) ->
                view.onMessageListResult(loadMore, isSuccess
                        ? MessageLists.parse(response, MessageSystem.class) : new ArrayList<>()));
    }
}
