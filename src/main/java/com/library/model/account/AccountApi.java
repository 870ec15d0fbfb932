/*
 * Relative server paths for the account login endpoints, which AccountModel turns into full URLs
 * with UrlUtil.getUrl.
 */
package com.library.model.account;

public interface AccountApi {
    String LOGIN_ANONYMOUS = "/Account/LoginByAnonymousAsync";
    String LOGIN_HUAWEI = "/Account/LoginByHuaWeiAsync";
    String LOGIN_WECHAT = "/Account/LoginByWechatAsync";
    String LOGIN_SMS = "/Account/LoginBySmsAsync";
    String LOGIN_ONE_KEY_LOGIN = "/Account/LoginByQuickAsync";
}
