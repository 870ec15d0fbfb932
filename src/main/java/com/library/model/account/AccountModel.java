/*
 * Builds a parameter map for each account login endpoint and sends it through IxlevelRequest,
 * passing the server result to the caller's OnResultCallback. Every request carries the app id,
 * package name, channel and version name. The SMS, one-key, WeChat and Huawei methods add their
 * own credentials. Only the anonymous request carries a timestamp and a sign, which is an MD5 over
 * its sorted parameters plus a fixed key.
 */
package com.library.model.account;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.MD5;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountModel {

    /**
     * Account/LoginByAnonymousAsync
     * <p>
     * 匿名登陆
     */
    public static void anonymousLogin(OnResultCallback callback) {
        String appId = UserManager.getInstance().getAppId();

        Map<String, String> params = new HashMap<>(); // 接口参数
        params.put("AppId", appId);
        // The millisecond timestamp is part of the signed text, so the sign changes on every call.
        params.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("Package", AppUtil.getInstance().getPackageName());
        params.put("Channel", AppUtil.getInstance().getChannel());
        params.put("Version", AppUtil.getInstance().getVersionName());

        // Sorting fixes the order the server must reproduce. String order is case-sensitive, and
        // here it gives AppId, Channel, Package, Timestamp, Version.
        List<String> listParames = new ArrayList<>(params.keySet());
        Collections.sort(listParames);
        StringBuilder buffer = new StringBuilder();
        for (String parame : listParames) {
            buffer.append(parame);
            buffer.append("=");
            buffer.append(params.get(parame));
            // Every pair ends with an ampersand, so the key entry appended next follows one
            // directly.
            buffer.append("&");
        }

        // The signed text reads AppId=…&Channel=…&Package=…&Timestamp=…&Version=…&key= followed by
        // the fixed literal.
        String sign = buffer.append("key").append("=").append("secretkey").toString();
        sign = MD5.getMD5(sign);

        // Sign is added after hashing, so it is not part of its own input.
        params.put("Sign", sign);

        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_ANONYMOUS));
        request.asyncExecute(params, callback);
    }

    /**
     * 账户登录
     * Account/LoginBySmsAsync
     */
    public static void smsLogin(String phone, String smsCode, OnResultCallback callback) {
        // Unlike the anonymous request, this one carries no timestamp or sign.
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_SMS));

        Map<String, String> params = new HashMap<>();
        params.put("AppId", UserManager.getInstance().getAppId());
        params.put("Phone", phone);
        params.put("SmsCode", smsCode);
        // Channel is read from AppUtil here, so the Channel that LoginManager put into the client
        // parameters is not forwarded.
        params.put("Package", AppUtil.getInstance().getPackageName());
        params.put("Channel", AppUtil.getInstance().getChannel());
        params.put("Version", AppUtil.getInstance().getVersionName());
        request.asyncExecute(params, callback);
    }

    /**
     * 快捷方式登陆
     * Account/LoginByQuickAsync
     */
    public static void oneKeyLogin(String token, OnResultCallback callback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_ONE_KEY_LOGIN));

        Map<String, String> params = new HashMap<>();
        params.put("AppId", UserManager.getInstance().getAppId());
        // A null token is stored as is, because HashMap accepts null values.
        params.put("Token", token);
        params.put("Package", AppUtil.getInstance().getPackageName());
        params.put("Channel", AppUtil.getInstance().getChannel());
        params.put("Version", AppUtil.getInstance().getVersionName());
        request.asyncExecute(params, callback);
    }

    /**
     * 微信登陆
     * Account/LoginByWechatAsync
     * <p>
     * Code : 微信登陆返回的code
     * ThirdAppId : 微信AppId
     */
    public static void wechatLogin(String code, OnResultCallback callback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_WECHAT));

        Map<String, String> params = new HashMap<>();
        params.put("AppId", UserManager.getInstance().getAppId());
        params.put("Code", code);
        // The third-party app id comes from ConfigsManager, while the Huawei request below puts a
        // fixed string.
        params.put("ThirdAppId", ConfigsManager.getInstance().getWechatAppId());
        params.put("Package", AppUtil.getInstance().getPackageName());
        params.put("Channel", AppUtil.getInstance().getChannel());
        params.put("Version", AppUtil.getInstance().getVersionName());
        request.asyncExecute(params, callback);
    }

    /**
     * 华为登陆
     * Account/LoginByHuaWeiAsync
     * <p>
     * AccessToken : 华为登陆返回的AccessToken
     * UserName : 用户名称
     * HeaderImg : 头像
     */
    public static void huaweiLogin(String accessToken, String userName, String headerImg, OnResultCallback callback) {
        IxlevelRequest request = new IxlevelRequest(UrlUtil.getUrl(AccountApi.LOGIN_HUAWEI));

        Map<String, String> params = new HashMap<>();
        params.put("AppId", UserManager.getInstance().getAppId());
        params.put("AccessToken", accessToken);
        params.put("UserName", userName);
        params.put("HeaderImg", headerImg);
        params.put("ThirdAppId", "HUAWEI_APP_ID");
        params.put("Package", AppUtil.getInstance().getPackageName());
        params.put("Channel", AppUtil.getInstance().getChannel());
        params.put("Version", AppUtil.getInstance().getVersionName());
        request.asyncExecute(params, callback);
    }
}
