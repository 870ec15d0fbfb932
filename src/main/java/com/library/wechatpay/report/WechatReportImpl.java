package com.library.wechatpay.report;

import com.library.payment.PaymentHttp;
import com.library.payment.report.IReport;

import java.io.IOException;
import java.util.Map;

/**
 * Tells the server about a finished Wechat payment. Blocking: callers run it off the main thread.
 */
public class WechatReportImpl implements IReport {
    @Override
    public void reportServer(Map<String, String> params) {
        try {
            PaymentHttp.post("Payment/WechatReport", params);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
