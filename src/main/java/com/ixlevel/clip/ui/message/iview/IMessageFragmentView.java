/*
 * View callback that receives one page of system messages; unlike the comment and like views, it
 * gets no success flag.
 */
package com.ixlevel.clip.ui.message.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.clip.data.MessageSystem;

import java.util.List;

/**
 * 系统消息列表的结果；loadMore 为 false 时是第一页（失败时 messages 为空）
 */
public interface IMessageFragmentView extends BaseView {
    void onMessageListResult(boolean loadMore, List<MessageSystem> messages);
}
