/*
 * Pairs two price texts. Both are strings, so "12.50" keeps its trailing zero and must be parsed
 * before any arithmetic.
 */
package com.beldarex.loveeditor.data;

public class PriceInfo {

    /**
     * k_price : 月
     * k_priceOrg : 12.50
     */

    private String k_price;
    private String k_priceOrg;

    public String getK_priceOrg() {
        return k_priceOrg;
    }

    public void setK_priceOrg(String k_priceOrg) {
        this.k_priceOrg = k_priceOrg;
    }

    public String getK_price() {
        return k_price;
    }

    public void setK_price(String k_price) {
        this.k_price = k_price;
    }
}
