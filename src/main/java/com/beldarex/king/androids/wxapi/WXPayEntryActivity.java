/*
 * Activity that the WeChat open SDK opens with a payment result. Each intent, from onCreate or
 * onNewIntent, goes to IWXAPI.handleIntent, which calls back onResp. For a pay response it updates
 * the PaymentDatabase record by prepay id and hands the record to PaymentManager. It then sends
 * the outcome to PaymentObservable and WechatCallbackManager. The activity finishes after any
 * response.
 */
package com.beldarex.king.androids.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlevel.core.configs.ConfigsManager;
import com.library.payment.WechatCallbackManager;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.data.PaymentRecord;
import com.library.paymentcore.database.PaymentDatabase;
import com.library.paymentcore.observer.PaymentObservable;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 接收微信支付结果：写入支付记录，上报服务器，并通过 PaymentObservable 通知页面；旧版支付（WechatCallbackManager）同样得到结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeixinAPI = WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId());
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest result when the running activity receives a new
        // one.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only ERR_OK counts as success; cancellation and every error code count as failure.
            boolean success = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // The prepay id selects the record to update; a response that is not a PayResp passes
            // null.
            String prepayId = resp instanceof PayResp ? ((PayResp) resp).prepayId : null;
            PaymentRecord record = PaymentDatabase.getInstance().updatePayResult(null, prepayId, success);
            PaymentManager.getInstance().syncPayResult(record);
            PaymentObservable.getInstance().notifyChange(success, success ? "支付成功" : "支付失败");
            WechatCallbackManager.getInstance().notifyResult(success, resp.errCode, success ? "支付成功" : "支付失败");
        }
        // Runs for every response type, not only for pay responses.
        finish();
    }
}
