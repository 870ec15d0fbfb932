/*
 * Mutable record of one user's full profile: identity and contact strings, location strings, VIP
 * and free-use flags, activity counters, and timestamps kept as text. Every field has a getter,
 * and all but one have a setter. Nothing validates or converts values, so whatever fills the
 * object is handed back unchanged.
 */
package com.beldarex.loveeditor.data;

public class DetailUserInfo {

    /**
     * k_id : 702
     * k_name :
     * k_nickname :
     * k_sex : false
     * k_tel :
     * k_qq :
     * k_email :
     * k_headimg :
     * k_province :
     * k_city :
     * k_area :
     * k_isVip : false
     * k_vipLevel : 0
     * k_vipExpire : null
     * k_isFree : true
     * k_activityTotal : 0
     * k_lastActivityTime : 2000-01-01 00:00:00
     * k_createDate : 2019-05-06 00:00:00
     * k_sort : 0
     * k_mark : false
     */

    private String k_id;
    /**
     * The field names keep the k_ prefix and underscores of the sample keys above. A mapper that
     * matches on field names would stop filling a field once it is renamed.
     */
    private String k_name;
    private String k_nickname;
    /**
     * A boolean holds only two states, and an object that never had it set reads false, the Java
     * default.
     */
    private boolean k_sex;
    private String k_tel;
    private String k_qq;
    private String k_email;
    private String k_headimg;
    private String k_province;
    private String k_city;
    private String k_area;
    private boolean k_isVip;
    /**
     * Defaults to 0, which equals the sample value, so an unset level and level zero cannot be
     * told apart.
     */
    private int k_vipLevel;
    /**
     * Typed Object so any value fits, including null as in the sample. Check for null and the
     * runtime type before casting.
     */
    private Object k_vipExpire;
    private boolean k_isFree;
    private int k_activityTotal;
    /**
     * Absent from the sample above, and it has a getter but no setter, so only code that writes
     * the field directly can change it from 0.
     */
    private int k_shareTotal;
    /**
     * Both timestamps are plain strings laid out as year-month-day hour:minute:second in the
     * sample. Parse them before comparing or doing date arithmetic.
     */
    private String k_lastActivityTime;
    private String k_createDate;
    private int k_sort;
    private boolean k_mark;

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }

    public String getK_name() {
        return k_name;
    }

    public void setK_name(String k_name) {
        this.k_name = k_name;
    }

    public String getK_nickname() {
        return k_nickname;
    }

    public void setK_nickname(String k_nickname) {
        this.k_nickname = k_nickname;
    }

    public boolean isK_sex() {
        return k_sex;
    }

    public void setK_sex(boolean k_sex) {
        this.k_sex = k_sex;
    }

    public String getK_tel() {
        return k_tel;
    }

    public void setK_tel(String k_tel) {
        this.k_tel = k_tel;
    }

    public String getK_qq() {
        return k_qq;
    }

    public void setK_qq(String k_qq) {
        this.k_qq = k_qq;
    }

    public String getK_email() {
        return k_email;
    }

    public void setK_email(String k_email) {
        this.k_email = k_email;
    }

    public String getK_headimg() {
        return k_headimg;
    }

    public void setK_headimg(String k_headimg) {
        this.k_headimg = k_headimg;
    }

    public String getK_province() {
        return k_province;
    }

    public void setK_province(String k_province) {
        this.k_province = k_province;
    }

    public String getK_city() {
        return k_city;
    }

    public void setK_city(String k_city) {
        this.k_city = k_city;
    }

    public String getK_area() {
        return k_area;
    }

    public void setK_area(String k_area) {
        this.k_area = k_area;
    }

    public boolean isK_isVip() {
        return k_isVip;
    }

    public void setK_isVip(boolean k_isVip) {
        this.k_isVip = k_isVip;
    }

    public int getK_vipLevel() {
        return k_vipLevel;
    }

    public void setK_vipLevel(int k_vipLevel) {
        this.k_vipLevel = k_vipLevel;
    }

    public Object getK_vipExpire() {
        return k_vipExpire;
    }

    public void setK_vipExpire(Object k_vipExpire) {
        this.k_vipExpire = k_vipExpire;
    }

    /**
     * Returns 0 unless something other than a setter of this class has written the field.
     */
    public int getK_shareTotal() {
        return k_shareTotal;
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

    public String getK_lastActivityTime() {
        return k_lastActivityTime;
    }

    public void setK_lastActivityTime(String k_lastActivityTime) {
        this.k_lastActivityTime = k_lastActivityTime;
    }

    public String getK_createDate() {
        return k_createDate;
    }

    public void setK_createDate(String k_createDate) {
        this.k_createDate = k_createDate;
    }

    public int getK_sort() {
        return k_sort;
    }

    public void setK_sort(int k_sort) {
        this.k_sort = k_sort;
    }

    public boolean isK_mark() {
        return k_mark;
    }

    public void setK_mark(boolean k_mark) {
        this.k_mark = k_mark;
    }
}
