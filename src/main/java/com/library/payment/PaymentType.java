/*
 * Maps three payment channels to fixed integer codes and back; both lookups scan values() and
 * throw IllegalArgumentException when nothing matches.
 */
package com.library.payment;

public enum PaymentType {

    WECHAT_PAY(0),
    ALIPAY(1),
    HUAWEI(2);

    //类型
    int type;

    PaymentType(int type) {
        this.type = type;
    }

    /**
     * 获取类型
     *
     * @return int
     */
    public int type() {
        return type;
    }

    /**
     * 根据类型type获取对应的PaymentType
     *
     * @return PaymentType
     */
    public static PaymentType getType(int type) {
        // Linear search over the constants: getType(1) returns ALIPAY, while getType(3) matches
        // none and throws.
        PaymentType[] Types = PaymentType.values();
        for (PaymentType e : Types) {
            if (e.type() == type) {
                return e;
            }
        }
        throw new IllegalArgumentException("参数不正确，请查看源码");
    }


    /**
     * 根据PaymentType获取对应的类型type
     *
     * @return int
     */
    public static int getFlag(PaymentType type) {
        // A null argument matches no constant, so it throws instead of returning a code.
        PaymentType[] Types = PaymentType.values();
        for (PaymentType e : Types) {
            if (e == type) {
                return e.type;
            }
        }
        throw new IllegalArgumentException("参数不正确，请查看源码");
    }



}
