/*
 * Contract for fetching a payment order asynchronously; the outcome is delivered through an
 * OrderCallback.
 */
package com.library.payment.order;

import java.util.Map;

public interface IAsyncOrder {
    void getOrder(Map<String, String> params, OrderCallback callback);
}
