/*
 * Holds the two values returned for a created Alipay order: a merchant order id and an order
 * string. Both are kept as plain text after JSON mapping.
 */
package com.beldarex.loveeditor.data;

import com.google.gson.annotations.SerializedName;

public class AlipayOrderInfo {
    /**
     * MchOrderId : 1557477863957
     * CreateOrderStr : {"alipay_trade_app_pay_response":{"code":"10000","msg":"Success","sign_type":"RSA2","out_trade_no":"1557477863957","trade_no":"TRADE_NO","total_amount":"0.01","seller_id":"SELLER_ID","charset":"UTF-8","app_id":"APP_ID","timestamp":"2019-05-06 11:04:24"},"sign":"SIGNATURE"}
     */

    @SerializedName("MchOrderId")
    private String mchOrderId;
    /**
     * The annotation strings set the JSON key names, not the field names. Renaming either field
     * keeps the mapping, but editing an annotation string stops that key from being read.
     */
    @SerializedName("CreateOrderStr")
    private String createOrderStr;

    public String getMchOrderId() {
        return mchOrderId;
    }

    public void setMchOrderId(String mchOrderId) {
        this.mchOrderId = mchOrderId;
    }

    /**
     * Returns the order data as unparsed JSON text, like the sample above, so callers must parse
     * it themselves to reach the inner values.
     */
    public String getCreateOrderStr() {
        return createOrderStr;
    }

    public void setCreateOrderStr(String createOrderStr) {
        this.createOrderStr = createOrderStr;
    }
}
