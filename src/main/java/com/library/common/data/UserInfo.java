/*
 * Carries nine fields of a user or purchase record, with a getter and setter for each and no other
 * behavior; values are stored as given, with no check on the prices or on the expiry string. Unset
 * strings stay null, the two ints stay 0 and both booleans stay false.
 */
package com.library.common.data;

public class UserInfo {

    private String k_id;
    private String k_name;
    private String k_appId;
    private boolean k_isBuy;
    private int k_priceOrg;
    /**
     * k_price and k_priceOrg are independent ints; no code here ties one to the other or fixes a
     * unit for them.
     */
    private int k_price;
    private String k_buyExpire;
    private boolean k_isFree;
    private String k_describe;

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
