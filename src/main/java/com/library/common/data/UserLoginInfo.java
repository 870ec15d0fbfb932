/*
 * Holds a logged-in user's eight fields and implements Parcelable, so the object can travel inside
 * Intents or Bundles between Android components. writeToParcel flattens the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Parcel data carries no field names, so both sides must change together: adding, removing or
 * reordering a field on one side alone shifts every later read.
 */
package com.library.common.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserLoginInfo implements Parcelable {

    private String k_id;
    private String k_nickname;
    private String k_headimg;
    private String k_city;
    private boolean k_isVip;
    private boolean k_isFree;
    private int k_activityTotal;
    private String k_token;

    public UserLoginInfo() {
    }

    /**
     * Mirrors writeToParcel step for step: four strings, then two booleans decoded from bytes
     * where any non-zero byte means true, then one int, then the token string.
     */
    protected UserLoginInfo(Parcel in) {
        k_id = in.readString();
        k_nickname = in.readString();
        k_headimg = in.readString();
        k_city = in.readString();
        k_isVip = in.readByte() != 0;
        k_isFree = in.readByte() != 0;
        k_activityTotal = in.readInt();
        k_token = in.readString();
    }

    /**
     * Android finds this public static field by name when it unmarshals the object, so its name
     * and type must stay exactly as they are.
     */
    public static final Creator<UserLoginInfo> CREATOR = new Creator<UserLoginInfo>() {
        @Override
        public UserLoginInfo createFromParcel(Parcel in) {
            return new UserLoginInfo(in);
        }

        @Override
        public UserLoginInfo[] newArray(int size) {
            return new UserLoginInfo[size];
        }
    };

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(k_id);
        dest.writeString(k_nickname);
        dest.writeString(k_headimg);
        dest.writeString(k_city);
        // Each flag is written as byte 1 or 0, which the Parcel constructor turns back into a
        // boolean with its != 0 test.
        dest.writeByte((byte) (k_isVip ? 1 : 0));
        dest.writeByte((byte) (k_isFree ? 1 : 0));
        dest.writeInt(k_activityTotal);
        dest.writeString(k_token);
    }
}
