/*
 * Relative endpoint paths for the payment service: listing products, creating an order for each
 * payment channel, and reporting a finished payment back to the server.
 */
package com.library.model.payment;

public interface PaymentApi {

    String PAYMENT_PRODUCT_LIST             = "/Payment/GetProductListAsync";
    String PAYMENT_CREATE_WECHAT_ORDER      = "/Payment/CreateWechatPayOrderAsync";
    String PAYMENT_CAREATE_ALIPAY_ORDER     = "/Payment/CreateAlipayPayOrderAsync";
    String PAYMENT_CAREATE_HUAWEI_ORDER     = "/Payment/CreateHuaWeiPayOrderAsync";
    String PAYMENT_CAREATE_VIVO_ORDER       = "/Payment/CreateVivoPayOrderAsync";
    String PAYMENT_REPORT_SERVER            = "/Payment/PayFinishSyncCallback";

}
