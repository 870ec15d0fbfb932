/*
 * Mutable record of one payment: a row id, the PaymentType used, the merchant and server order
 * ids, and whether the payment succeeded. Every field has a setter, so a record can start empty
 * and be filled as each payment step finishes.
 */
package com.library.paymentcore.data;

import com.library.paymentcore.PaymentType;

/**
 * 支付记录，对应 payment_records 表的一行
 */
public class PaymentRecord {

    private long id;
    private PaymentType payType;
    private String mchOrderId;
    private String orderId;
    /**
     * Starts as false and stays so until setPaySuccess(true) is called.
     */
    private boolean paySuccess;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public PaymentType getPayType() {
        return payType;
    }

    public void setPayType(PaymentType payType) {
        this.payType = payType;
    }

    public String getMchOrderId() {
        return mchOrderId;
    }

    public void setMchOrderId(String mchOrderId) {
        this.mchOrderId = mchOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(boolean paySuccess) {
        this.paySuccess = paySuccess;
    }
}
