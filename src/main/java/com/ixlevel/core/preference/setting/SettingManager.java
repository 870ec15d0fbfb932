/*
 * Stores app-wide settings as key/value pairs in one private SharedPreferences file named
 * "settings", reached through a single lazily created instance. Generic typed setters and getters
 * work on any key, and named methods handle the push registration ID, the banned flag and the
 * splash-agreement flag. Every write calls commit, so it is saved before the call returns. AppUtil
 * must already hold a Context when getInstance is first called, because the constructor opens the
 * preferences file from it.
 */
package com.ixlevel.core.preference.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlevel.core.utils.AppUtil;

/**
 * 设置
 */
public class SettingManager {

    /** 设置名称 **/
    private static final String SETTING_NAME = "settings";
    /** 内部实例对象 **/
    private static SettingManager instance;
    /** 同步锁 **/
    private static final byte[] lock = new byte[0];
    /** SharedPreferences **/
    private SharedPreferences preference;

    /**
     * The preferences file is opened once here and reused for every later read and write.
     */
    private SettingManager() {
        preference = AppUtil.getInstance().getContext().getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }

    /** 获取设置管理类实例对象 **/
    public static SettingManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, run while
        // holding the lock, stops a second thread that was waiting on the lock from building
        // another instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new SettingManager();
                    }
                }
            }
        }
        return instance;
    }

    // region 数据操作

    /** 设置键值数据（String） **/
    public void setValue(String key, String value) {
        // commit writes to disk synchronously and returns a success flag, which is ignored here.
        preference.edit().putString(key, value).commit();
    }

    /** 设置键值数据（int） **/
    public void setValue(String key, int value) {
        preference.edit().putInt(key, value).commit();
    }

    public String getValue(String key) {
        // A missing key yields an empty string, not null, so callers cannot tell "never set" from
        // "set to empty".
        return preference.getString(key, "");
    }

    public void setValue(String key, boolean value) {
        preference.edit().putBoolean(key, value).commit();
    }

    public boolean getBooleanValue(String key) {
        // A missing key reads as false.
        return preference.getBoolean(key, false);
    }

    public int getIntValue(String key) {
        // A missing key reads as 0.
        return preference.getInt(key, 0);
    }

    /** 设置极光推送registration ID **/
    public void setJPushRegistrationId(String id) {
        // The ID is kept in the same key space as the generic methods, so
        // getValue("registration_id") returns the same string.
        setValue("registration_id", id);
    }

    /** 获取极光推送registration ID **/
    public String getJPushRegistrationId() {
        return getValue("registration_id");
    }

    /** 设置已封禁 **/
    public void setBanned() {
        preference.edit().putBoolean("banned", true).commit();
    }

    /** 清除封禁 **/
    public void clearBanned() {
        // The key is removed rather than set to false, so getBanned falls back to its default of
        // false.
        preference.edit().remove("banned").commit();
    }

    /** 是否已封禁 **/
    public boolean getBanned() {
        return preference.getBoolean("banned", false);
    }

    /** 应该展示启动同意隐私协议和用户协议 **/
    public boolean shouldShowSplashAgreement() {
        // The default of true means a fresh install shows the agreement until
        // setSplashAgreementHasShown stores false.
        return preference.getBoolean("show_splash_agreement", true);
    }

    /** 设置启动同意隐私协议和用户协议已展示 **/
    public void setSplashAgreementHasShown() {
        preference.edit().putBoolean("show_splash_agreement", false).commit();
    }

    // endregion
}
