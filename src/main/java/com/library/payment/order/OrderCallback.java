package com.library.payment.order;

/**
 * Receives the outcome of an asynchronous order request, either success or failure.
 */
public interface OrderCallback {
    /**
     * 获取支付订单成功
     * @param order 订单信息
     */
    void onOrderSuccess(String order);

    /**
     * 获取支付订单失败
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    void onOrderFailed(int errCode, String errMsg);
}
