package com.library.wechatlib;

import android.content.Context;

import com.ixlevel.core.configs.ConfigsManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat for a login code; WeChat answers to the app's wxapi.WXEntryActivity, which hands a code of
 * this request (state "we_chat_login") to the older version's MyFragment by broadcast.
 */
public class WxLoginUtil {
    public static void login(Context context) {
        String appId = ConfigsManager.getInstance().getWechatAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "we_chat_login";
        api.sendReq(req);
    }
}
