/*
 * Receives a payment's outcome tagged with its PaymentType: a result string on success, or an
 * error code and message on failure.
 */
package com.library.payment.pay;

import com.library.payment.PaymentType;

public interface PayCallback {
    void paySuccess(PaymentType paymentType,String result);
    void payFailed(PaymentType paymentType,int errCode,String errMsg);
}
