/*
 * A singleton wrapper over the app's default SharedPreferences that adds named accessors for VIP
 * status, tokens, lottery counters and the draft and function flags, on top of generic typed get
 * and put methods. Its constructor takes the Context from AppUtils, so AppUtils.init must have run
 * before the first getInstance call, or getContext throws. Every write goes through an Editor and
 * apply(), which updates memory at once and saves to disk in the background, so a read right after
 * a put already sees the new value.
 */
package com.library.common.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceManager {
    private static final byte[] lock = new byte[0];
    private static PreferenceManager instance;
    private final SharedPreferences pref;

    private PreferenceManager() {
        pref = android.preference.PreferenceManager.getDefaultSharedPreferences(AppUtils.getInstance().getContext());
    }

    public static PreferenceManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PreferenceManager();
                }
            }
        }
        return instance;
    }

    public boolean showLottery() {
        return getBoolean("show_lottery", false);
    }

    public void setShowLottery(boolean show) {
        putBoolean("show_lottery", show);
    }

    public String getLotteryUrl() {
        return getString("lottery_url");
    }

    public void setLotteryUrl(String url) {
        putString("lottery_url", url);
    }

    /**
     * On the huawei channel (compared ignoring case), a true is_huawei_vip flag decides on its
     * own; on other channels, or when that flag is false, the ordinary is_vip flag decides.
     */
    public boolean isVip() {
        if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
            if (getBoolean("is_huawei_vip", false)) {
                return true;
            }
        }
        return getBoolean("is_vip", false);
    }

    /**
     * Writes only on the huawei channel; on any other channel this call changes nothing, and isVip
     * keeps depending on is_vip alone.
     */
    public void setHuaweiVip() {
        if ("huawei".equalsIgnoreCase(MetaDataUtil.getChannel())) {
            putBoolean("is_huawei_vip", true);
        }
    }

    /**
     * Prefers wc_token. Only when it is missing or empty, since getString returns "" for absent
     * keys, does it fall back to token, which may itself be "".
     */
    public String getToken() {
        String token = getString("wc_token");
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        return getString("token");
    }

    public void setFunction(String function) {
        putString("functions", function);
    }

    public String getFunction() {
        return getString("functions", "fun_all");
    }

    public void restoreFunction() {
        setFunction("fun_all");
    }

    public void setShowDraft() {
        putBoolean("show_draft", true);
    }

    public void setDontShowDraft() {
        putBoolean("show_draft", false);
    }

    public boolean showDraft() {
        return getBoolean("show_draft", false);
    }

    public void setVip(boolean isVip) {
        putBoolean("is_vip", isVip);
    }

    public String getAppId() {
        return getString("app_id");
    }

    /**
     * An absent client_type reads as 0, so the result in that case is the string "0".
     */
    public String getClientType() {
        return String.valueOf(getInt("client_type"));
    }


    public void putJianyingTempUrl(String url) {
        putString("jianying_temp_url", url);
    }

    public String getJianyingTempUrl() {
        return getString("jianying_temp_url");
    }

    /**
     * Each lottery counter is read, changed by one and written back as an int. Starting from an
     * absent key (0), one add gives 1 and one use then gives 0, and hasLotteryVipSingle is true
     * only while the stored count is above 0.
     */
    public void addLotteryVipSingle() {
        putInt("lottery_vip_single", getInt("lottery_vip_single", 0) + 1);
    }

    public boolean hasLotteryVipSingle() {
        return getInt("lottery_vip_single", 0) > 0;
    }

    public void useLotteryVipSingle() {
        putInt("lottery_vip_single", getInt("lottery_vip_single", 0) - 1);
    }

    public void addLotteryChance() {
        putInt("lottery_chance", getInt("lottery_chance", 0) + 1);
    }

    public boolean hasLotteryChance() {
        return getInt("lottery_chance", 0) > 0;
    }

    public void useLotteryChance() {
        putInt("lottery_chance", getInt("lottery_chance", 0) - 1);
    }


    public void remove(String key) {
        pref.edit().remove(key).apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    public String getString(String key) {
        return pref.getString(key, "");
    }

    public String getString(String key, String def) {
        return pref.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    public long getLong(String key) {
        return pref.getLong(key, 0);
    }

    /**
     * Removes every key in the default preferences file, not only the keys named in this class.
     */
    public void clearData() {
        pref.edit().clear().apply();
    }
}
