/*
 * Callback that receives a payment's outcome, its numeric type and an error message.
 */
package com.library.paymentcore;

/**
 * 支付回调
 */

public interface PayCallback {

    void onPayResult(boolean success, int payType, String errMsg);
}
