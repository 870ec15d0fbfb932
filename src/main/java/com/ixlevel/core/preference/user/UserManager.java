/*
 * Keeps the signed-in user's data in the private "user_setting" preferences file, along with the
 * authorization string, its expiry and an app ID. User info is held both as raw JSON in
 * preferences and as a parsed UserInfo cached in memory. updateUserInfo replaces the whole record,
 * and updateUserInfoViaFields merges fields into it. updateUserInfo also derives the authorization
 * string from the embedded token. Reads load lazily from preferences when the in-memory copy is
 * missing. Login state is derived from the stored login type.
 */
package com.ixlevel.core.preference.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixlevel.core.utils.AppUtil;
import com.google.gson.Gson;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 用户数据
 */
public class UserManager {

    /** 日志标签 **/
    private static final String TAG = UserManager.class.getSimpleName();
    /** 设置名称 **/
    private static final String SETTING_NAME = "user_setting";
    /** 键：用户信息 **/
    private static final String KEY_USER_INFO = "user_info";
    /** 键：授权秘钥 **/
    private static final String KEY_AUTH = "auth";
    /** 同步锁 **/
    private static final byte[] lock = new byte[0];
    /** 内部实例对象 **/
    private static UserManager instance;
    /**
     * One Gson instance reused for every parse.
     */
    private Gson gson = new Gson();
    private SharedPreferences preference;
    /**
     * In-memory copy of the authorization string, refilled from preferences when empty.
     */
    private String auth;
    /**
     * Parsed cache of the stored JSON. It stays null until parsed, and after clearAll.
     */
    private UserInfo userInfo;
    /** 应用ID **/
    private static final String APP_ID = "app_id";
    /**
     * Cached app ID. A missing stored value caches as an empty string.
     */
    private String appId;

    private UserManager() {
        preference = AppUtil.getInstance().getContext().getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取用户管理类实例对象
     */
    public static UserManager getInstance() {
        // The same double-checked creation as the settings manager, using the class lock that
        // updateAuth also takes.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new UserManager();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 刷新用户数据
     */
    public void updateUserInfo(String newData) {
        // The data must contain a Token object, otherwise the next lines fail on null.
        userInfo = gson.fromJson(newData, UserInfo.class);
        // 更新认证
        UserInfo.TokenBean tokenBean = userInfo.getToken();
        // For example, TokenType "Bearer" and AccessToken "abc123" give "Bearer abc123".
        String auth = String.format("%s %s", tokenBean.getTokenType(), tokenBean.getAccessToken());
        // The expiry and auth are saved with apply, which writes in the background. The user JSON
        // below is saved with commit, which writes synchronously.
        updateAuthExpireDate(tokenBean.getExpires());
        updateAuth(auth);
        // 更新用户数据
        preference.edit().putString(KEY_USER_INFO, newData).commit();
    }

    /**
     * 通过字段刷新
     */
    public void updateUserInfoViaFields(String values) {
        // 获取原始对象
        String originUserInfo = preference.getString(KEY_USER_INFO, "");
        // An empty stored record makes the JSONObject constructor throw, so a full updateUserInfo
        // must come first. If it throws there, nothing is written.
        try {
            JSONObject originUserInfoJSONObject = new JSONObject(originUserInfo);
            // 新数据
            JSONObject valuesJSONObject = new JSONObject(values);
            Iterator<String> keys = valuesJSONObject.keys();
            // 替换旧的属性值
            while (keys.hasNext()) {
                String key = keys.next();
                // Top-level keys are overwritten or added, and nested objects are replaced whole
                // rather than merged. For example, {"City":"X"} changes only City.
                originUserInfoJSONObject.put(key, valuesJSONObject.get(key));
            }
            // 更新
            preference.edit().putString(KEY_USER_INFO, originUserInfoJSONObject.toString()).commit();
            // 更新内存中的用户数据
            userInfo = gson.fromJson(originUserInfoJSONObject.toString(), UserInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取用户数据
     */
    public UserInfo getUserInfo() {
        // Parses the stored JSON on first use. If nothing is stored, the method returns null and
        // retries on the next call.
        if (userInfo == null) {
            String value = preference.getString(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(value)) {
                userInfo = gson.fromJson(value, UserInfo.class);
            }
        }
        return userInfo;
    }

    /**
     * 判断是否绑定手机号
     */
    public boolean isBindPhone() {
        userInfo = getUserInfo();
        // Counts as bound only when the phone string is exactly 11 characters long. The characters
        // themselves are not checked.
        return userInfo != null && userInfo.getPhone() != null && userInfo.getPhone().length() == 11;
    }

    private void setValue(String key, String value) {
        // apply returns at once and saves in the background, unlike the commit calls used for user
        // info.
        preference.edit().putString(key, value).apply();
    }

    private String getValue(String key) {
        return preference.getString(key, "");
    }

    /**
     * 获取应用ID
     */
    public String getAppId() {
        // After the first read the result is cached, even when it is an empty string.
        if (appId == null) {
            appId = getValue(APP_ID);
        }
        return appId;
    }

    /**
     * 设置应用ID（仅在尚未设置时生效）
     */
    public void setAppId(String appId) {
        // Once a non-empty ID is stored, later calls leave it unchanged.
        if (TextUtils.isEmpty(getAppId())) {
            this.appId = appId;
            setValue(APP_ID, appId);
        }
    }

    /**
     * 获取登录类型
     */
    public int getLoginType() {
        UserInfo userInfo = getUserInfo();
        // With no stored user, the login type counts as 0.
        return userInfo != null ? userInfo.getLoginType() : 0;
    }

    public boolean isLogin() {
        // A negative login type makes both isLogin and isAnonymous return false.
        return getLoginType() > 0;
    }

    /**
     * 判断是否是匿名用户
     */
    public boolean isAnonymous() {
        return getLoginType() == 0;
    }

    /**
     * Only the user record is removed. The auth string, its expiry and the app ID stay stored.
     */
    public void clearAll() {
        preference.edit().remove(KEY_USER_INFO).commit();
        userInfo = null;
    }

    public void updateAuth(String auth) {
        // The field and its stored copy are updated together under the class lock.
        synchronized (lock) {
            this.auth = auth;
            setValue(KEY_AUTH, this.auth);
        }
    }

    public void updateAuthExpireDate(String expireDate) {
        setValue("auth_expire_date", expireDate);
    }

    public String getAuthExpireDate() {
        return getValue("auth_expire_date");
    }

    public String getAuth() {
        // An empty in-memory value triggers a reload from preferences, so an empty result means
        // nothing is stored.
        if (TextUtils.isEmpty(auth)) {
            auth = getValue(KEY_AUTH);
        }
        return auth;
    }
}
