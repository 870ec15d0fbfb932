/*
 * Starts a WeChat login by registering the configured app id and sending an authorization request
 * for user info. The failures it can see up front, WeChat missing or the request not sent, go at
 * once to LoginObservable as a failed WECHAT login.
 */
package com.library.wechatlogin;

import android.content.Context;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.ILoginClient;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信登陆：向微信请求授权，微信把 code 交给 <pkg>.wxapi.WXEntryActivity，由它换取账号并通知 LoginObservable
 */
public class WechatLoginClient implements ILoginClient {

    @Override
    public void login(Map<String, String> parames) {
        Context context = AppUtil.getInstance().getContext();
        String appId = ConfigsManager.getInstance().getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled()) {
            LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "未安装微信");
            // Returns without sending, so no answer from WeChat will follow.
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // This state differs from the one WxLoginUtil sends, so the two login requests can be told
        // apart.
        req.state = "wechat_login";
        // sendReq returns false when the request could not be handed to WeChat, so the failure is
        // reported at once.
        if (!api.sendReq(req)) {
            LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
        }
    }
}
