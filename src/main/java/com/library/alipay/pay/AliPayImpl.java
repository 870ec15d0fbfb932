package com.library.alipay.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.library.payment.PaymentType;
import com.library.payment.pay.IPay;
import com.library.payment.pay.PayCallback;

import java.util.Map;

/**
 * Pays an order with the Alipay SDK. The order's "PayParam" is the signed order string. Blocking:
 * callers run it off the main thread.
 */
public class AliPayImpl implements IPay {
    @Override
    public void pay(Context context, Map<String, String> params, PayCallback callback) {
        // PayTask needs an Activity, so any other context fails at once with code -1.
        if (!(context instanceof Activity)) {
            callback.payFailed(PaymentType.ALIPAY, -1, "支付失败");
            return;
        }
        Map<String, String> response = new PayTask((Activity) context).payV2(params.get("PayParam"), true);
        // Only resultStatus "9000" counts as paid. Any other status reports failure with the SDK's
        // memo as the message.
        if (TextUtils.equals(response.get("resultStatus"), "9000")) {
            callback.paySuccess(PaymentType.ALIPAY, response.get("result"));
        } else {
            callback.payFailed(PaymentType.ALIPAY, -1, response.get("memo"));
        }
    }
}
