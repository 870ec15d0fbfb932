package com.library.wechatpay.order;

import com.library.payment.PaymentHttp;
import com.library.payment.order.IOrder;

import java.util.Map;

/**
 * Asks the server for a Wechat pay order; returns the order's JSON, or null when none was made.
 */
public class WechatOrderImpl implements IOrder {
    @Override
    public String getOrder(Map<String, String> params) throws Exception {
        return PaymentHttp.post("Payment/WechatOrder", params);
    }
}
