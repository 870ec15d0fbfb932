/*
 * Static entry points that wrap each user-info endpoint in an IxlevelRequest built from
 * UrlUtil.getUrl and a string parameter map. Lookups and search pass the map straight to
 * asyncExecute with the caller's callback. The update and bind methods instead run syncExecute on
 * a cached pool thread. They check success and, for all but bindPhone, the boolean data field of
 * the JSON reply. On success they call getUserDetail with the same callback, so the caller
 * receives refreshed user detail rather than the update's own reply. Failures reach the callback
 * as onResult(code, false, null, null).
 */
package com.library.model.userinfo;

import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.Result;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInfoModel {
    /**
     * 获取用户信息
     */
    public static void getUserDetail(OnResultCallback onResultCallback) {
        // No parameters: the request relies on whatever session identity IxlevelRequest carries.
        new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.GET_USER_DETAIL))
                .asyncExecute(null, onResultCallback);
    }

    /**
     * 查看别人的信息
     * @param targetUserId 目标用户id
     */
    public static void getOtherUserInfo(String targetUserId, OnResultCallback onResultCallback) {
        // The target id is sent under TargetUserId. The request is asynchronous, so this returns
        // before any reply and only the callback carries the outcome.
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.GET_OTHER_USER_INFO));
        Map<String, String> params = new HashMap<>();
        params.put("TargetUserId", targetUserId);
        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    /**
     * 获取我的用户信息
     */
    public static void getMyUserInfo(OnResultCallback onResultCallback) {
        // Sends no parameters, like getUserDetail, but targets the personal core endpoint instead
        // of the detail endpoint.
        new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.GET_MY_USER_INFO))
                .asyncExecute(null, onResultCallback);
    }

    /**
     * 修改昵称
     */
    public static void updateNickName(String nickname, OnResultCallback onResultCallback) {
        // Because syncExecute blocks until the reply arrives, the whole exchange runs inside a
        // cached-pool task, including the follow-up getUserDetail call, and this method returns at
        // once.
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_NICKNAME));
            Map<String, String> params = new HashMap<>();
            params.put("UserId", "0");
            params.put("Nickname", nickname);
            Result result = ixlevelRequest.syncExecute(params);
            if (result.isSuccess()) {
                // optBoolean yields false when data is missing or cannot be read as a boolean, so
                // a success reply without a true data flag counts as a failed update.
                boolean res = result.getJsonResult().optBoolean("data");
                if (res) {
                    getUserDetail(onResultCallback);
                } else {
                    // Unlike the other update methods, a false data flag here reports code -1
                    // rather than the reply's result code.
                    onResultCallback.onResult(-1, false, null, null);
                }
            } else {
                onResultCallback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 修改性别
     */
    public static void updateGender(int gender, OnResultCallback onResultCallback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_GENDER));
            Map<String, String> params = new HashMap<>();
            params.put("UserId", "0");
            // Gender is sent as its decimal string, e.g. 2 becomes "2".
            params.put("Gender", String.valueOf(gender));
            Result result = ixlevelRequest.syncExecute(params);
            if (result.isSuccess()) {
                boolean res = result.getJsonResult().optBoolean("data");
                if (res) {
                    getUserDetail(onResultCallback);
                } else {
                    // A false data flag passes along the reply's own result code, even though the
                    // request itself succeeded.
                    onResultCallback.onResult(result.getResCode(), false, null, null);
                }
            } else {
                onResultCallback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(String phone, String smsCode, OnResultCallback onResultCallback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.BIND_PHONE));
            Map<String, String> params = new HashMap<>();
            // String.valueOf turns a null phone or code into the text "null", so the map never
            // holds a null value for these two keys.
            params.put("Phone", String.valueOf(phone));
            params.put("SmsCode", String.valueOf(smsCode));
            Result result = ixlevelRequest.syncExecute(params);
            // Only request success is checked here; the data flag is not inspected before fetching
            // the refreshed user detail.
            if (result.isSuccess()) {
                getUserDetail(onResultCallback);
            } else {
                onResultCallback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 通过一键登录的token绑定手机号
     */
    public static void bindPhoneWithOneKey(String token, OnResultCallback onResultCallback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.BIND_PHONE_WITH_ONE_LOGIN));
            Map<String, String> params = new HashMap<>();
            // The one-key login token is passed as is, with no UserId parameter, unlike the
            // nickname, gender, address and avatar updates.
            params.put("Token", token);
            Result result = ixlevelRequest.syncExecute(params);
            if (result.isSuccess()) {
                boolean res = result.getJsonResult().optBoolean("data");
                if (res) {
                    getUserDetail(onResultCallback);
                } else {
                    onResultCallback.onResult(result.getResCode(), false, null, null);
                }
            } else {
                onResultCallback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    public static void updateAddress(String province, String city, String area, OnResultCallback onResultCallback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_ADDRESS));
            Map<String, String> params = new HashMap<>();
            // Province, city and area go out as three separate fields; a null argument is put into
            // the map unchanged.
            params.put("UserId", "0");
            params.put("Province", province);
            params.put("City", city);
            params.put("Area", area);
            Result result = ixlevelRequest.syncExecute(params);
            if (result.isSuccess()) {
                boolean res = result.getJsonResult().optBoolean("data");
                if (res) {
                    // 更新成功后要返回用户信息
                    getUserDetail(onResultCallback);
                } else {
                    onResultCallback.onResult(result.getResCode(), false, null, null);
                }
            } else {
                onResultCallback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 更新头像
     */
    public static void updateAvatar(String headImage, OnResultCallback onResultCallback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
           IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.UPDATE_AVATAR));
           Map<String, String> params = new HashMap<>();
           params.put("UserId", "0");
           // Headimage carries whatever string the caller supplies; this method sends no file
           // itself.
           params.put("Headimage", headImage);
           Result result = ixlevelRequest.syncExecute(params);
            if (result.isSuccess()) {
                boolean res = result.getJsonResult().optBoolean("data");
                if (res) {
                    // 更新成功后，要返回用户信息
                    getUserDetail(onResultCallback);
                } else {
                    onResultCallback.onResult(result.getResCode(), false, null, null);
                }
            } else {
               onResultCallback.onResult(result.getResCode(), false, null, null);
            }
        });
    }

    /**
     * 搜索用户
     */
    public static void searchUser(String lastIndexes, String searchText, OnResultCallback onResultCallback) {
        // Search runs asynchronously like the lookups and hands the raw reply to the callback,
        // with no follow-up request.
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserInfoApi.SEARCH_USER));
        Map<String, String> params = new HashMap<>();
        params.put("LastIndexes", lastIndexes);
        params.put("UserId", "0");
        params.put("SearchText", searchText);
        // Rows is always 20 here, so callers cannot change how many rows are requested;
        // lastIndexes is forwarded untouched.
        params.put("Rows", String.valueOf(20));
        ixlevelRequest.asyncExecute(params, onResultCallback);
    }
}
