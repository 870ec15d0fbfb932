package com.library.model.news;

import android.text.TextUtils;

import com.ixlevel.core.localbroadcast.JianjiBroadcastManager;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息列表
 */
public class NewsModel {
    //绑定推送id
    public static void bindPushId(String pushRegisterId) {
        // Anonymous users and empty ids are skipped, so no binding request is made without a real
        // account and id.
        if (!UserManager.getInstance().isAnonymous() && !TextUtils.isEmpty(pushRegisterId)) {
            String appId = UserManager.getInstance().getAppId();
            String userId = UserManager.getInstance().getUserInfo().getId();
            String url = UrlUtil.getUrl(NewsApi.BIND_PUSH_ID);
            IxlevelRequest request = new IxlevelRequest(url);

            Map<String, String> params = new HashMap<>();
            params.put("UserId", userId);
            params.put("AppId", appId);
            params.put("DeviceId", pushRegisterId);

            // Fire and forget: with a null callback, success or failure is never observed.
            request.asyncExecute(params, null);
        }
    }

    //获取消息评论详情
    public static void getNewsCommentOpusDetail(String newsId, OnResultCallback callback){
        String url = UrlUtil.getUrl(NewsApi.GET_NEWS_COMMENT_OPUS_DETAIL);
        IxlevelRequest request = new IxlevelRequest(url);
        Map<String, String> params = new HashMap<>();
        params.put("NewsId", newsId);
        request.asyncExecute(params, callback);
    }

    //获取消息未读数量
    public static void getMsgCount(){
        // Leaves early with no user, because the user id is read below.
        if (UserManager.getInstance().getUserInfo() == null){
            return;
        }
        String url = UrlUtil.getUrl(NewsApi.GET_MSG_COUNT);
        IxlevelRequest request = new IxlevelRequest(url);

        Map<String, String> params = new HashMap<>();
        params.put("UserId", UserManager.getInstance().getUserInfo().getId());

        request.asyncExecute(params, (code, success, errorMsg, response) -> {
            if (success && response != null) {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    // A missing key gives 0 through optInt, so an absent total resets that cached
                    // count.
                    int discussCount = jsonObject.optInt("DiscussTotal");
                    int likeCount = jsonObject.optInt("LikeTotal");
                    int focusCount = jsonObject.optInt("FocusTotal");
                    int newsCount = jsonObject.optInt("NewsTotal");
                    //保存到本地
                    SettingManager.getInstance().setValue("comment_count", discussCount);
                    SettingManager.getInstance().setValue("like_count", likeCount);
                    SettingManager.getInstance().setValue("focus_count", focusCount);
                    SettingManager.getInstance().setValue("news_count", newsCount);
                    //发出广播通知
                    JianjiBroadcastManager.sendBroadcast("MSG_COUNT_UPDATE");
                }
            }
        });
    }

    //清空未读消息
    public static void clearUnreadMsg(int businessType){
        // Leaves early with no user, because the user id is read below.
        if (UserManager.getInstance().getUserInfo() == null){
            return;
        }
        String url = UrlUtil.getUrl(NewsApi.CLEAR_UNREAD_MSG);
        IxlevelRequest request = new IxlevelRequest(url);

        Map<String, String> params = new HashMap<>();
        params.put("UserId", UserManager.getInstance().getUserInfo().getId());
        // The parameter name spelling must match what the server expects.
        params.put("BusinesType", String.valueOf(businessType));

        request.asyncExecute(params, (code, success, errorMsg, response) -> {
            // The request counts as done only when the server returns data true. Response is not
            // null-checked here, unlike getMsgCount.
            if (success && response.optBoolean("data")){
                // Type codes: 1 system, 2 follow, 3 comment, 4 like. Any other value clears
                // nothing locally, but the broadcast is still sent.
                switch (businessType) {
                    case 1: //系统消息
                        SettingManager.getInstance().setValue("news_count", 0);
                        break;
                    case 2:
                        SettingManager.getInstance().setValue("focus_count", 0);
                        break;
                    case 3:
                        SettingManager.getInstance().setValue("comment_count", 0);
                        break;
                    case 4:
                        SettingManager.getInstance().setValue("like_count", 0);
                        break;
                }
                //发出广播通知
                JianjiBroadcastManager.sendBroadcast("MSG_COUNT_UPDATE");
            }
        });
    }

    //设置未读消息已读
    public static void setMsgRead(String newsId, int businessType){
        String url = UrlUtil.getUrl(NewsApi.SET_MSG_READ);
        IxlevelRequest request = new IxlevelRequest(url);

        Map<String, String> params = new HashMap<>();
        params.put("NewsId", newsId);
        params.put("BusinesType", String.valueOf(businessType));

        request.asyncExecute(params, (code, success, errorMsg, response) -> {
            // Counts are fetched again rather than decremented, so the local value follows the
            // server.
            if (success){
                //重新获取消息数量，并通知消息页面刷新
                getMsgCount();
            }
        });
    }

    //获取系统消息列表
    public static void getSystemMsg(String lastIndex, String userId, OnResultCallback callback){
        getNewsList(lastIndex, userId, NewsApi.GET_SYSTEM_MSG, callback);
    }

    //获取点赞消息列表
    public static void getLikeMsg(String lastIndex, String userId, OnResultCallback callback){
        getNewsList(lastIndex, userId, NewsApi.GET_LIKE_MSG, callback);
    }

    //获取关注消息列表
    public static void getFocusMsg(String lastIndex, String userId, OnResultCallback callback){
        getNewsList(lastIndex, userId, NewsApi.GET_FOCUS_MSG, callback);
    }

    //获取评论留言消息列表
    public static void getDiscussMsg(String lastIndex, String userId, OnResultCallback callback){
        getNewsList(lastIndex, userId, NewsApi.GET_COMMENTS_MSG, callback);
    }

    /**
     * Shared cursor-paged loader. LastIndexes is the cursor from the previous page, and each page
     * asks for 20 rows.
     */
    private static void getNewsList(String lastIndex, String userId,
                                    String type, OnResultCallback callback){
        String url = UrlUtil.getUrl(type);
        IxlevelRequest request = new IxlevelRequest(url);

        Map<String, String> params = new HashMap<>();
        params.put("LastIndexes", lastIndex);
        params.put("UserId", userId);
        // Page size is fixed at 20 for every message list.
        params.put("Rows", String.valueOf(20));
        request.asyncExecute(params, callback);
    }

}
