/*
 * Holds the same eight user fields, under the same names, as the Parcelable login type, but as a
 * plain holder with getters and setters and no Parcel support, so it cannot be put into an Intent
 * as a Parcelable. Apart from the accessors, its only behavior is toString, whose text lists every
 * field.
 */
package com.library.common.data;

public class WechatUserInfo {

    private String k_id;
    private String k_nickname;
    private String k_headimg;
    private String k_city;
    private boolean k_isVip;
    private boolean k_isFree;
    private int k_activityTotal;
    private String k_token;

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }

    public String getK_nickname() {
        return k_nickname;
    }

    public void setK_nickname(String k_nickname) {
        this.k_nickname = k_nickname;
    }

    public String getK_headimg() {
        return k_headimg;
    }

    public void setK_headimg(String k_headimg) {
        this.k_headimg = k_headimg;
    }

    public String getK_city() {
        return k_city;
    }

    public void setK_city(String k_city) {
        this.k_city = k_city;
    }

    public boolean isK_isVip() {
        return k_isVip;
    }

    public void setK_isVip(boolean k_isVip) {
        this.k_isVip = k_isVip;
    }

    public boolean isK_isFree() {
        return k_isFree;
    }

    public void setK_isFree(boolean k_isFree) {
        this.k_isFree = k_isFree;
    }

    public int getK_activityTotal() {
        return k_activityTotal;
    }

    public void setK_activityTotal(int k_activityTotal) {
        this.k_activityTotal = k_activityTotal;
    }

    public String getK_token() {
        return k_token;
    }

    public void setK_token(String k_token) {
        this.k_token = k_token;
    }

    @Override
    public String toString() {
        // Builds one line listing all eight fields in declaration order, with strings in single
        // quotes and the booleans and the int bare; a null string field shows as null, because
        // string concatenation renders null that way.
        return "WechatUserInfo{" +
                "k_id='" + k_id + '\'' +
                ", k_nickname='" + k_nickname + '\'' +
                ", k_headimg='" + k_headimg + '\'' +
                ", k_city='" + k_city + '\'' +
                ", k_isVip=" + k_isVip +
                ", k_isFree=" + k_isFree +
                ", k_activityTotal=" + k_activityTotal +
                ", k_token='" + k_token + '\'' +
                '}';
    }
}
