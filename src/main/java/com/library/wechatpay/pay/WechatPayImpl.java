/*
 * Copies the server order's fields, keyed by their lowercase names in params, into a WeChat
 * PayReq, registers the order's app id and sends it.
 */
package com.library.wechatpay.pay;

import android.content.Context;

import com.library.payment.PaymentType;
import com.library.payment.WechatCallbackManager;
import com.library.payment.pay.IPay;
import com.library.payment.pay.PayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands an order to WeChat. WeChat's answer reaches the callback through WechatCallbackManager.
 */
public class WechatPayImpl implements IPay {
    @Override
    public void pay(Context context, Map<String, String> params, PayCallback callback) {
        // The app id is taken from the order, not from the app's configuration as in the login
        // clients.
        String appId = params.get("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = appId;
        // A missing key leaves the matching PayReq field null; nothing here checks the fields
        // before sending.
        request.partnerId = params.get("partnerid");
        request.prepayId = params.get("prepayid");
        request.nonceStr = params.get("noncestr");
        request.timeStamp = params.get("timestamp");
        request.packageValue = params.get("package");
        request.sign = params.get("sign");
        // Set before sending so the callback is in place when WeChat answers; when the send fails,
        // the same manager reports the failure to it with code -1.
        WechatCallbackManager.getInstance().setPayCallback(callback);
        if (!api.sendReq(request)) {
            WechatCallbackManager.getInstance().notifyResult(false, -1, "微信支付未能启动");
        }
    }
}
