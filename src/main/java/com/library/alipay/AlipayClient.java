/*
 * Runs an Alipay payment for an Activity: on a cached pool thread it requests an order from the
 * server, stores it locally as a new record, then hands the returned pay parameters to the Alipay
 * SDK. A success status goes to handleResult, which parses the SDK result JSON, marks the record
 * paid, syncs it through PaymentManager and reports success. Order, insert and SDK failures
 * instead report false with a message. Every outcome reaches callers only through
 * PaymentObservable, never as a return value.
 */
package com.library.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.http.Result;
import com.alipay.sdk.app.PayTask;
import com.library.model.payment.PaymentModel;
import com.library.paymentcore.IPayClient;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.PaymentRecord;
import com.library.paymentcore.database.PaymentDatabase;
import com.library.paymentcore.observer.PaymentObservable;

import java.util.Map;

import org.json.JSONObject;

public class AlipayClient implements IPayClient {

    /**
     * Obtained once at construction; a record is inserted before paying and updated after a
     * successful payment.
     */
    private PaymentDatabase database;

    public AlipayClient() {
        database = PaymentDatabase.getInstance();
    }

    @Override
    public void pay(final Activity activity, final Map<String, String> params) {
        // payV2 blocks until the user leaves the Alipay screen, so the whole flow runs on a worker
        // thread, and observer notifications fire on that thread too.
        ThreadPoolUtil.getInstance().execInCached(new Runnable() {
            @Override
            public void run() {
                // Writes into the caller's map, so params must be mutable.
                params.put("ThirdAppId", "YOUR_ALIPAY_APP_ID");
                Result result = PaymentModel.requestAlipayOrder(params);
                if (result.isSuccess()) {
                    JSONObject jsonData = result.getJsonResult().optJSONObject("data");
                    // The order is stored under MchOrderId before the SDK is called, so
                    // handleResult can find it again by out_trade_no; a failed insert means the
                    // SDK is never started.
                    boolean isInserted = database.insertNewRecord(PaymentType.ALIPAY,
                                                    jsonData.optString("MchOrderId"), null);
                    if (isInserted) {
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> response = alipay.payV2(jsonData.optString("PayParam"), true);
                        // Only status 9000 counts as paid; any other status reports failure.
                        if (TextUtils.equals(response.get("resultStatus"), "9000")) {
                            String payResult = response.get("result");
                            handleResult(payResult);
                        } else {
                            PaymentObservable.getInstance().notifyChange(false, "支付失败");
                        }
                    }
                    else
                        PaymentObservable.getInstance().notifyChange(false, "写入订单失败");
                } else {
                    PaymentObservable.getInstance().notifyChange(false, "获取订单失败");
                }
            }
        });
    }

    private void handleResult(String payResultString) {
        try {
            JSONObject json = new JSONObject(payResultString);
            JSONObject responseObject = json.optJSONObject("alipay_trade_app_pay_response");
            // Without this response object nothing is updated and no observer is notified.
            if (responseObject != null) {
                String outTradeNo = responseObject.optString("out_trade_no");
                String thirdTradeNo = responseObject.optString("out_trade_no");
                PaymentRecord record = database.updatePayResult(outTradeNo, thirdTradeNo, true);
                PaymentManager.getInstance().syncPayResult(record);
                PaymentObservable.getInstance().notifyChange(true, "支付成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            PaymentObservable.getInstance().notifyChange(false, "支付失败");
        }
    }
}
