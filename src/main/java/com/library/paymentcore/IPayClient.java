/*
 * Contract for one payment channel that starts a payment from an Activity.
 */
package com.library.paymentcore;

import android.app.Activity;

import java.util.Map;

public interface IPayClient {

    void pay(Activity activity, Map<String, String> params);

}
