/*
 * Mutable record of one purchasable item as seen by a user: name, description, free and bought
 * flags, price and original price, expiry text and an app id. Values pass through unchanged.
 */
package com.beldarex.loveeditor.data;

public class UserInfo {

    /**
     * k_id : 702
     * k_name : Vip（包年/月）
     * k_describe : 商户余额流水
     * k_isFree : true
     * k_price : 0
     * k_buyExpire : 2022-02-17
     * k_priceOrg : 132
     * k_isBuy : true
     * k_appId : WECHAT_APP_ID
     */

    private String k_id;
    private String k_name;
    private String k_describe;
    private boolean k_isFree;
    /**
     * Both prices are ints here, while PriceInfo keeps its original price as decimal text. Values
     * from the two classes therefore need different parsing before they can be compared.
     */
    private int k_price;
    /**
     * A date-only string in the sample. Comparing such strings lexically orders them correctly
     * only while every one keeps the same zero-padded year-month-day layout.
     */
    private String k_buyExpire;
    private int k_priceOrg;
    /**
     * Independent of k_isFree; nothing in this class keeps the two flags consistent.
     */
    private boolean k_isBuy;
    private String k_appId;

    public String getK_name() {
        return k_name;
    }

    public void setK_name(String k_name) {
        this.k_name = k_name;
    }

    public String getK_appId() {
        return k_appId;
    }

    public void setK_appId(String k_appId) {
        this.k_appId = k_appId;
    }

    public boolean isK_isBuy() {
        return k_isBuy;
    }

    public void setK_isBuy(boolean k_isBuy) {
        this.k_isBuy = k_isBuy;
    }

    public int getK_priceOrg() {
        return k_priceOrg;
    }

    public void setK_priceOrg(int k_priceOrg) {
        this.k_priceOrg = k_priceOrg;
    }

    public int getK_price() {
        return k_price;
    }

    public void setK_price(int k_price) {
        this.k_price = k_price;
    }

    public String getK_buyExpire() {
        return k_buyExpire;
    }

    public void setK_buyExpire(String k_buyExpire) {
        this.k_buyExpire = k_buyExpire;
    }

    public boolean isK_isFree() {
        return k_isFree;
    }

    public void setK_isFree(boolean k_isFree) {
        this.k_isFree = k_isFree;
    }

    public String getK_describe() {
        return k_describe;
    }

    public void setK_describe(String k_describe) {
        this.k_describe = k_describe;
    }

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }
}
