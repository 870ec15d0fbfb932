package com.library.model.news;

/**
 * Relative endpoint paths for message features; NewsModel resolves each through UrlUtil.getUrl.
 */
public interface NewsApi {

    // 未读消息数量
    String GET_MSG_COUNT = "/News/GetNewsStatisAsync";
    // 清空未读数量
    String CLEAR_UNREAD_MSG = "/News/NewsEmptyUnreadAsync";
    // 消息已读
    String SET_MSG_READ = "/News/NewsReadAsync";

    // 系统消息列表
    String GET_SYSTEM_MSG = "/News/GetNewsListAsync";
    // 点赞消息列表
    String GET_LIKE_MSG = "/News/GetNewsLikeListAsync";
    // 关注消息列表
    String GET_FOCUS_MSG = "/News/GetNewsFocusListAsync";
    // 评论留言消息列表
    String GET_COMMENTS_MSG = "/News/GetNewsDiscussListAsync";


    // 删除系统消息
    String DELETE_MSG = "/News/NewsDeleteAsync";

    /**
     * Registers the push registration id for the current user.
     */
    String BIND_PUSH_ID = "/News/PushRegisterIdAsync";

    // 获取评论消息详情
    String GET_NEWS_COMMENT_OPUS_DETAIL = "/News/GetNewsDiscussDetailAsync";

}
