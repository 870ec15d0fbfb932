/*
 * Callback that PaymentObservable.notifyChange invokes with the payment outcome and its message.
 */
package com.library.paymentcore.observer;

public interface PaymentObserver {
    void onPaymentResultUpdate(boolean isSuccess, String msg);
}
