/*
 * Contract for fetching a payment order synchronously: it returns the order string or throws on
 * failure.
 */
package com.library.payment.order;

import java.util.Map;

public interface IOrder {
    String getOrder(Map<String, String> params) throws Exception;
}
