/*
 * Payment channels, each with the integer code stored in pay_type and sent to the server.
 */
package com.library.paymentcore;

/**
 * 支付类型
 */

public enum PaymentType {

    WECHAT(1),
    QQ(2),
    HUAWEI(3),
    ALIPAY(4),
    IOS(5),
    VIVO(6);

    private int type;

    PaymentType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Linear scan over the constants; a code with no match, such as 0, returns null, so callers
     * reading stored rows must allow a null type.
     */
    public static PaymentType parseType(int type) {
        for (PaymentType paymentType : PaymentType.values()) {
            if (paymentType.getType() == type) {
                return paymentType;
            }
        }
        return null;
    }
}
