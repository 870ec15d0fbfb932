/*
 * Static helpers that call the server's work ("opus"), like, comment, play, complaint and audio
 * endpoints. Each method builds a new IxlevelRequest for a path resolved by UrlUtil.getUrl and
 * fills a fresh string map of form parameters. It then either blocks on syncExecute and returns
 * its outcome, or passes a callback, sometimes null, to asyncExecute. No state is kept between
 * calls. Paged lists take the last index from the previous page as a cursor, and many methods send
 * "0" when that cursor is empty.
 */
package com.library.model.opus;

import android.text.TextUtils;

import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.Result;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no fields, so calls never share a request object or a parameter map.
 */
public class OpusModel {

    /**
     * Calls syncExecute and reduces the Result to its success flag, so any server message or
     * returned data is dropped. MediaType, EffectType and EffectId are fixed at 1 and IsOvert at
     * true, and a caller cannot change them.
     */
    public static boolean createOpus(String title, String opusUrl, String coverMap, long playTime) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusCreateAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("Title", title);
        param.put("OpusUrl", opusUrl);
        param.put("CoverMap", coverMap);
        // The duration goes as its decimal text, for example 15000 becomes "15000".
        param.put("PlayTime", String.valueOf(playTime));
        param.put("MediaType", String.valueOf(1));
        param.put("EffectType", String.valueOf(1));
        param.put("EffectId", String.valueOf(1));
        param.put("IsOvert", String.valueOf(true));
        Result result = request.syncExecute(param);
        return result.isSuccess();
    }

    /**
     * Sends the same fixed fields as the four-argument overload plus the three audio fields. Both
     * overloads must stay in step if a shared field changes.
     */
    public static boolean createOpus(String title, String opusUrl, String coverMap, String AudioId, String AudioUrl, boolean IsAudioAuthor, long playTime) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusCreateAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("Title", title);
        param.put("OpusUrl", opusUrl);
        param.put("CoverMap", coverMap);
        param.put("PlayTime", String.valueOf(playTime));
        param.put("MediaType", String.valueOf(1));
        param.put("EffectType", String.valueOf(1));
        param.put("EffectId", String.valueOf(1));
        param.put("IsOvert", String.valueOf(true));

        param.put("AudioId", AudioId);
        param.put("AudioUrl", AudioUrl);
        // The boolean goes as the text "true" or "false".
        param.put("IsAudioAuthor", String.valueOf(IsAudioAuthor));
        Result result = request.syncExecute(param);
        return result.isSuccess();
    }

    /**
     * Asks for five rows per page. lastIndexes is sent as given, with no "0" default for an empty
     * value, unlike the comment and user list methods below.
     */
    public static void getHomeOpus(String lastIndexes, boolean newest, boolean refresh, OnResultCallback callback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusIndexListsAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("Rows", "5");
        param.put("ClassifyId", "0");
        param.put("Indexes", lastIndexes);
        param.put("IsNewest", String.valueOf(newest));
        param.put("IsRefresh", String.valueOf(refresh));

        request.asyncExecute(param, callback);
    }
    /**
     * Uses the same endpoint as getHomeOpus with IsNewest forced to true. SearchText is added only
     * when non-empty, so a null or "" search text builds exactly the request
     * getHomeOpus(lastIndexes, true, refresh, callback) would.
     */
    public static void getSearchOpus(String lastIndexes, boolean refresh, String searchtext,  OnResultCallback callback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusIndexListsAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("Rows", "5");
        param.put("ClassifyId", "0");
        param.put("Indexes", lastIndexes);
        param.put("IsNewest", String.valueOf(true));
        param.put("IsRefresh", String.valueOf(refresh));
        if(!TextUtils.isEmpty(searchtext)){
        param.put("SearchText", searchtext);
        }

        request.asyncExecute(param, callback);
    }

    /**
     * An empty or null indexes means a first load: Indexes is left out and IsRefresh is true.
     * Otherwise Indexes is sent with IsRefresh false. For example, "" gives {Rows=20,
     * ClassifyId=0, IsRefresh=true}.
     */
    @Deprecated
    public static void getHomePageOpusList(String indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusGetIndexListAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("Rows", "20");
        param.put("ClassifyId", "0");
        if (!TextUtils.isEmpty(indexes)) {
            param.put("Indexes", indexes);
            param.put("IsRefresh", String.valueOf(false));
        } else {
            param.put("IsRefresh", String.valueOf(true));
        }
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Takes a different path from getHomePageOpusList and uses the LastIndexes key, defaulting to
     * "0" when empty.
     */
    @Deprecated
    public static void getHomePageOpusLatestList(String lastIndexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusGetIndexNewListAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("Rows", "20");
        param.put("ClassifyId", "0");
        param.put("LastIndexes", TextUtils.isEmpty(lastIndexes) ? "0" : lastIndexes);
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Sends only the work id; the callback receives whatever Result the endpoint returns.
     */
    public static void getOpusDetail(String opusId, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusGetDetailByUsersAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * isLike chooses the endpoint, add when true and cancel when false, while the parameters stay
     * the same. UserId is always the literal "0".
     */
    public static void toggleLike(boolean isLike, String opusId, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl(isLike ? "/Opus/OpusLikeAddAsync" : "/Opus/OpusLikeCancelAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        param.put("UserId", "0");
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Passes a null callback, so the caller never learns whether the comment was stored. Both
     * ReplyUserId and ParentId depend on parentId: a top-level comment ignores replyUserId. With
     * parentId null and replyUserId "42", both are sent as "0". With parentId "7", ReplyUserId is
     * "42" and ParentId is "7".
     */
    public static void addComment(String opusId, String replyUserId, String parentId, String content) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/DiscussAddAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        param.put("ReplyUserId", TextUtils.isEmpty(parentId) ? "0" : replyUserId);
        param.put("UserId", "0");
        param.put("ParentId", TextUtils.isEmpty(parentId) ? "0" : parentId);
        param.put("Content", content);
        request.asyncExecute(param, null);
    }

    /**
     * Passes a null callback, so the outcome is not reported.
     */
    public static void addCommentLike(String opusId,String discussId) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/DiscussLikeAddAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        param.put("DiscussId", discussId);
        param.put("UserId", "0");
        request.asyncExecute(param, null);
    }
    /**
     * Sends no OpusId, unlike addCommentLike; only the comment id and the literal UserId go out.
     */
    public static void cancelCommentLike(String discussId) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/DiscussLikeCancelAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("DiscussId", discussId);
        param.put("UserId", "0");
        request.asyncExecute(param, null);
    }

    /**
     * Builds the same request as the four-argument addComment but delivers the Result to the
     * callback. Any change to the ReplyUserId or ParentId rule has to be made in both.
     */
    public static void addComment(String opusId, String replyUserId, String parentId, String content, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/DiscussAddAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        param.put("ReplyUserId", TextUtils.isEmpty(parentId) ? "0" : replyUserId);
        param.put("UserId", "0");
        param.put("ParentId", TextUtils.isEmpty(parentId) ? "0" : parentId);
        param.put("Content", content);
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * An empty discussId becomes "0" and an empty cursor becomes "0". Pages are 20 rows.
     */
    public static void getCommentList(String opusId,String discussId, String indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/DiscussInfiniteLoadListAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        param.put("DiscussId", TextUtils.isEmpty(discussId) ? "0" : discussId);
        param.put("Rows", String.valueOf(20));
        param.put("LastIndexes", TextUtils.isEmpty(indexes) ? "0" : indexes);
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Sends no UserId at all and asks for 100 rows per page.
     */
    public static void getUserOpusList(String indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusInfiniteLoadListsAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("LastIndexes", TextUtils.isEmpty(indexes) ? "0" : indexes);
        param.put("Rows", String.valueOf(100));
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Takes an explicit user id and asks for 20 rows per page, unlike the 100 used by the other
     * user list methods.
     */
    public static void getOtherOpusList(String userId, String indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusInfiniteLoadsAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("UserId", userId);
        param.put("LastIndexes", TextUtils.isEmpty(indexes) ? "0" : indexes);
        param.put("Rows", String.valueOf(20));
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * UserId is the literal "0" here. getOtherLikeList is the variant that takes an id from the
     * caller.
     */
    public static void getUserLikeList(String indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusLikeInfiniteLoadListsAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("UserId", "0");
        param.put("LastIndexes", TextUtils.isEmpty(indexes) ? "0" : indexes);
        param.put("Rows", String.valueOf(100));
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Uses a different path from getUserLikeList and the caller's userId, with the same 100-row
     * page and "0" cursor default.
     */
    public static void getOtherLikeList(String userId, String indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusLikeInfinitesLoadAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("UserId", userId);
        param.put("LastIndexes", TextUtils.isEmpty(indexes) ? "0" : indexes);
        param.put("Rows", String.valueOf(100));
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Records a play with a null callback, so failures are not reported.
     */
    public static void addOpusPlay(String opusId) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusPlayAddAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        param.put("UserId", "0");
        request.asyncExecute(param, null);
    }

    /**
     * Deletes with a null callback, so the caller cannot tell whether the work was removed.
     */
    public static void deleteOpous(String opusId) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusDeleteAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", opusId);
        request.asyncExecute(param, null);
    }
    /**
     * UserId comes from UserManager at call time and falls back to "0" when no user info is
     * stored.
     */
    public static void getAudioDetail(String AudioId, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/AudioDetailAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("AudioId", AudioId);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        param.put("UserId", userInfo != null ? userInfo.getId() : "0");
        request.asyncExecute(param, onResultCallback);
    }
    /**
     * Blocking twin of the callback version. It returns the whole Result from syncExecute rather
     * than only its success flag.
     */
    public static Result getAudioDetail(String AudioId) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/AudioDetailAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("AudioId", AudioId);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        param.put("UserId", userInfo != null ? userInfo.getId() : "0");
        return request.syncExecute(param);
    }
    /**
     * isCollect chooses add or cancel. Unlike getAudioDetail, the user id comes from the caller
     * and not from UserManager.
     */
    public static void collectAudio(boolean isCollect,String AudioId, String UserId) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl(isCollect ?"/Opus/AudioCollectAddAsync":"/Opus/AudioCollectCancelAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("AudioId", AudioId);
        param.put("UserId", UserId);
        request.asyncExecute(param, null);
    }

    /**
     * Sends the work id and the complaint text as given; the callback receives the Result.
     */
    public static void addComplaint(String OpusId,String Content, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/ComplaintAddAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("OpusId", OpusId);
        param.put("Content", Content);
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * The cursor goes as given, so an empty or null Indexes is not turned into "0" as it is in the
     * comment and user list methods.
     */
    public static void getAudioList(String AudioId, String Indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/OpusListByAudiosAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("AudioId", AudioId);
        param.put("LastIndexes", Indexes);
        param.put("Rows", String.valueOf(100));
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Like the other audio lists, it sends the caller's UserId and Indexes unchanged, with 100
     * rows per page.
     */
    public static void getAudioCollectList(String UserId, String Indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/AudioCollectLoadListAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("UserId", UserId);
        param.put("Rows", String.valueOf(100));
        param.put("LastIndexes", Indexes);
        request.asyncExecute(param, onResultCallback);
    }

    /**
     * Same parameters as getAudioCollectList but a different path.
     */
    public static void getAudioOtherCollectList(String UserId, String Indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/AudioCollectListAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("UserId", UserId);
        param.put("Rows", String.valueOf(100));
        param.put("LastIndexes", Indexes);
        request.asyncExecute(param, onResultCallback);
    }


    /**
     * Same parameters as the two collect lists, sent to the audio usage path.
     */
    public static void getAudioUsedCollectList(String UserId, String Indexes, OnResultCallback onResultCallback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl("/Opus/UseAudioLoadListAsync"));
        Map<String, String> param = new HashMap<>();
        param.put("UserId", UserId);
        param.put("Rows", String.valueOf(100));
        param.put("LastIndexes", Indexes);
        request.asyncExecute(param, onResultCallback);
    }



}
