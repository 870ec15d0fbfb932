/*
 * Immutable holder of one payment order: request id, order id, name, status and comment, each set
 * once in the constructor and read through getters. Status and comment are plain text; nothing
 * here checks their values or rejects nulls.
 */
package com.library.payment;

/**
 * One row of the pay_orders table.
 */
public class PayInfo {
    private final String requestId;
    private final String orderId;
    private final String name;
    private final String status;
    private final String comment;

    public PayInfo(String requestId, String orderId, String name, String status, String comment) {
        this.requestId = requestId;
        this.orderId = orderId;
        this.name = name;
        this.status = status;
        this.comment = comment;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }
}
