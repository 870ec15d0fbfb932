/*
 * Identifies a login method, or LOGOUT for the signed-out notification.
 */
package com.library.logincore;

/**
 * 登陆类型
 */
public enum LoginType {
    LOGOUT,
    ANONYMOUS,
    HUAWEI,
    WECHAT,
    SMS,
    ONE_KEY_LOGIN
}
