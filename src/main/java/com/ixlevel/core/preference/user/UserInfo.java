/*
 * Holds a user's profile, VIP status, social counters, login type and access token, filled by Gson
 * from JSON in UserManager. Gson matches JSON keys to field names by default, so the capitalised
 * names here are the exact keys the stored JSON must use. Most accessors return or assign a field
 * unchanged. The focus, fans and like getters raise negative stored values to zero. The nested
 * TokenBean carries the token data that UserManager turns into an authorization string.
 */
package com.ixlevel.core.preference.user;

/**
 * 用户信息
 */
public class UserInfo {

    /**
     * Fields keep capitalised names because Gson binds them by name. Renaming one stops it being
     * filled from the stored JSON.
     */
    private String Id;
    private String Nickname;
    private String Headimg;
    private String Signature;
    private String Province;
    private String City;
    private String Area;
    private String Phone;
    /**
     * Stored as a plain int with no range check.
     */
    private int Gender;

    /**
     * VIP and permission flags read as false when absent from the JSON, as Gson leaves primitive
     * fields at their defaults.
     */
    private boolean IsVip;
    private int VipLevel;
    /**
     * Kept as raw text, with no date parsing in this class.
     */
    private String VipExpire;
    private boolean IsFree;
    private boolean IsOpusPower;
    private int ActivityTotal;
    private String LastActivityTime;
    private int FocusTotal;
    private int FansTotal;
    private int OpusTotal;
    private int LikeTotal;
    private boolean IsFocus;
    private boolean IsFans;
    /**
     * UserManager reads this value: above 0 counts as logged in, and exactly 0 counts as
     * anonymous.
     */
    private int LoginType;
    /**
     * Can be null if the JSON has no Token object, but UserManager.updateUserInfo calls methods on
     * it without checking.
     */
    private TokenBean Token;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getNickname() {
        return Nickname;
    }

    public void setNickname(String Nickname) {
        this.Nickname = Nickname;
    }

    public String getHeadimg() {
        return Headimg;
    }

    public void setHeadimg(String Headimg) {
        this.Headimg = Headimg;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String Signature) {
        this.Signature = Signature;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String Area) {
        this.Area = Area;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int Gender) {
        this.Gender = Gender;
    }

    /**
     * The getter name adds "is" to a field that already starts with "Is". Gson reads fields
     * directly, so this name does not affect parsing.
     */
    public boolean isIsVip() {
        return IsVip;
    }

    public void setIsVip(boolean IsVip) {
        this.IsVip = IsVip;
    }

    public int getVipLevel() {
        return VipLevel;
    }

    public void setVipLevel(int VipLevel) {
        this.VipLevel = VipLevel;
    }

    public String getVipExpire() {
        return VipExpire;
    }

    public void setVipExpire(String VipExpire) {
        this.VipExpire = VipExpire;
    }

    public boolean isIsFree() {
        return IsFree;
    }

    public void setIsFree(boolean IsFree) {
        this.IsFree = IsFree;
    }

    public boolean isIsOpusPower() {
        return IsOpusPower;
    }

    public void setIsOpusPower(boolean IsOpusPower) {
        this.IsOpusPower = IsOpusPower;
    }

    public int getActivityTotal() {
        return ActivityTotal;
    }

    public void setActivityTotal(int ActivityTotal) {
        this.ActivityTotal = ActivityTotal;
    }

    public String getLastActivityTime() {
        return LastActivityTime;
    }

    public void setLastActivityTime(String LastActivityTime) {
        this.LastActivityTime = LastActivityTime;
    }

    public int getFocusTotal() {
        // A negative stored count is returned as 0. For example, a stored -3 reads as 0.
        return FocusTotal < 0 ? 0 : FocusTotal;
    }

    public void setFocusTotal(int FocusTotal) {
        this.FocusTotal = FocusTotal;
    }

    public int getFansTotal() {
        // Clamped the same way, so a stored -1 reads as 0.
        return FansTotal < 0 ? 0 : FansTotal;
    }

    public void setFansTotal(int FansTotal) {
        this.FansTotal = FansTotal;
    }

    public int getOpusTotal() {
        // Returns the stored value as is, negatives included.
        return OpusTotal;
    }

    public void setOpusTotal(int OpusTotal) {
        this.OpusTotal = OpusTotal;
    }

    public int getLikeTotal() {
        // Clamped to 0 for negative values, like the focus and fans counts.
        return LikeTotal < 0 ? 0 : LikeTotal;
    }

    public void setLikeTotal(int LikeTotal) {
        this.LikeTotal = LikeTotal;
    }

    public boolean isIsFocus() {
        return IsFocus;
    }

    public void setIsFocus(boolean IsFocus) {
        this.IsFocus = IsFocus;
    }

    public boolean isIsFans() {
        return IsFans;
    }

    public void setIsFans(boolean IsFans) {
        this.IsFans = IsFans;
    }

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int LoginType) {
        this.LoginType = LoginType;
    }

    /**
     * Token details from the JSON. UserManager formats TokenType and AccessToken into "<type>
     * <token>" and saves Expires separately.
     */
    public static class TokenBean {

        private String AccessToken;
        private String TokenType;
        /**
         * A numeric lifetime that UserManager does not read. Only the Expires string is saved as
         * the expiry.
         */
        private int ExpiresIn;
        /**
         * Issued and Expires are kept as text exactly as received.
         */
        private String Issued;
        private String Expires;

        public String getAccessToken() {
            return AccessToken;
        }

        public void setAccessToken(String AccessToken) {
            this.AccessToken = AccessToken;
        }

        public String getTokenType() {
            return TokenType;
        }

        public void setTokenType(String TokenType) {
            this.TokenType = TokenType;
        }

        public int getExpiresIn() {
            return ExpiresIn;
        }

        public void setExpiresIn(int ExpiresIn) {
            this.ExpiresIn = ExpiresIn;
        }

        public String getIssued() {
            return Issued;
        }

        public void setIssued(String Issued) {
            this.Issued = Issued;
        }

        public String getExpires() {
            return Expires;
        }

        public void setExpires(String Expires) {
            this.Expires = Expires;
        }
    }

    public TokenBean getToken() {
        return Token;
    }

    public void setToken(TokenBean Token) {
        this.Token = Token;
    }
}
