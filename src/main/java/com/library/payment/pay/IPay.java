package com.library.payment.pay;

import android.content.Context;

import java.util.Map;

/**
 * Starts a payment with the parameters of a server order; the result comes back via the callback.
 */
public interface IPay {
    /**
     * The outcome arrives only through the callback, not as a return value.
     */
    void pay(Context context, Map<String, String> params, PayCallback callback);
}
