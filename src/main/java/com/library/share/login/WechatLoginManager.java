/*
 * Static entry point for WeChat login that passes the given Context to WxLoginUtil.login.
 */
package com.library.share.login;

import android.content.Context;

import com.library.wechatlib.WxLoginUtil;

/**
 * 微信登陆管理类
 */
public class WechatLoginManager {

    /**
     * 微信登陆
     * @param context 上下文
     */
    public static void login(Context context){
        WxLoginUtil.login(context);
    }
}
