/*
 * Starts a WeChat payment on a cached pool thread. It adds the configured app id to the caller's
 * params and requests an order from the server. It then records the order's merchant id and prepay
 * id in the payment database, and only after that hands a PayReq built from the order data to the
 * WeChat SDK. A failed order request or a failed record insert ends the attempt with a false
 * notification to PaymentObservable, and WeChat is not called.
 */
package com.library.wechatpay;

import android.app.Activity;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.http.Result;
import com.library.model.payment.PaymentModel;
import com.library.paymentcore.IPayClient;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.database.PaymentDatabase;
import com.library.paymentcore.observer.PaymentObservable;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class WechatPayClient implements
                    IPayClient {

    @Override
    public void pay(final Activity activity, final Map<String, String> params){
        // The order request and the database insert run off the calling thread, so pay returns
        // before either of them finishes.
        ThreadPoolUtil.getInstance().execInCached(new Runnable() {
            @Override
            public void run() {
                // This changes the caller's map, so ThirdAppId stays in it after the call.
                params.put("ThirdAppId", ConfigsManager.getInstance().getWechatAppId());
                Result result = PaymentModel.requestWechatOrder(params);
                if (result.isSuccess()){
                    JSONObject orderData = result.getJsonResult().optJSONObject("data");
                    // The insert must return true before WeChat is called; a false return aborts
                    // with a failure notification.
                    boolean success = PaymentDatabase.getInstance().insertNewRecord(
                            PaymentType.WECHAT, orderData.optString("MchOrderId"), orderData.optString("Prepayid"));
                    if (success){
                        // The API is registered with the AppId returned by the server, not with
                        // the configured id sent in params.
                        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
                        final String appId = orderData.optString("AppId");
                        wxApi.registerApp(appId);
                        // Each PayReq field is copied from the same-named key in the order data;
                        // optString yields an empty string for a missing key.
                        PayReq request = new PayReq();
                        request.appId = appId;
                        request.partnerId = orderData.optString("Partnerid");
                        request.prepayId = orderData.optString("Prepayid");
                        request.nonceStr = orderData.optString("NonceStr");
                        request.timeStamp = orderData.optString("Timestamp");
                        request.packageValue = orderData.optString("Package");
                        request.sign = orderData.optString("Sign");
                        // This only sends the request; the payment outcome is not handled in this
                        // method.
                        wxApi.sendReq(request);
                    }else{
                        PaymentObservable.getInstance().notifyChange(false, "写入订单失败");
                    }

                }else{
                    PaymentObservable.getInstance().notifyChange(false, "获取订单失败");
                }
            }
        });
    }

}
