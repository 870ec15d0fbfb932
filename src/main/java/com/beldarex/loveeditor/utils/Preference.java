/*
 * Wraps the app's default SharedPreferences with static getters and setters and defines the key
 * names used across the app. The preferences are looked up once, when the class is first loaded,
 * and shared by all calls. Writes use apply(), so the new value can be read back at once while the
 * save to disk happens later.
 */
package com.beldarex.loveeditor.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.beldarex.loveeditor.App;

public class Preference
{

    public static final String ADD_USER = "is_added";//是否权限充值

    public static final String WX_USER_ID = "WX_USER_ID";//微信用户的微信号
    public static final String TOKEN = "token";//用户令牌
    public static final String USER_ID = "USER_ID";//用户ID


    public static final String USER_GENDER = "user_gender";//用户性别
    public static final String USER_PHONE = "user_phone";//用户电话
    public static final String USER_CITY = "user_city";//用户好所在城市
    public static final String APP_ID = "app_id";//infoKey

    public static final String IS_VIP = "is_vip";//是否充值
    public static final String IS_TEMP_VIP = "is_temp_vip";//体验vip
    public static final String EDIT_NUMBER = "edit_Number";
    public static final String SHOW_FREE_DIALOG = "show_free_dialog";//是否显示了 vip 弹窗

    /**
     *  微信登陆
     */
    public static final String IS_WC_LOGIN = "wc_is_login";//是否微信登录
    public static final String WC_HEAD_IMG = "wc_head_img";//微信头像
    public static final String WC_NICKNAME = "wc_nickname";
    public static final String WC_TOKEN = "wc_token";



    /**
     * This is set once by the static block and is never replaced.
     */
    private static SharedPreferences pref;

    static
    {
        // Because this runs when the class is first touched, App.getInstance() must already return
        // a usable Context by then.
        pref = PreferenceManager.getDefaultSharedPreferences( App.getInstance() );
    }

    public static void putString(String key, String value)
    {
        SharedPreferences.Editor editor = pref.edit();
        editor.putString( key, value );
        editor.apply();
    }

    public static void putInt(String key, int value)
    {
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt( key, value );
        editor.apply();
    }

    public static void putBoolean(String key, boolean value)
    {
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean( key, value );
        editor.apply();
    }

    public static void putLong(String key, long value)
    {
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong( key, value );
        editor.apply();
    }

    public static int getInt(String key)
    {
        // A missing key reads as 0, which cannot be told apart from a stored 0. Use the overload
        // that takes a default when that difference matters.
        return pref.getInt( key, 0 );
    }

    public static int getInt(String key, int defaultValue)
    {
        return pref.getInt( key, defaultValue );
    }

    public static String getString(String key)
    {
        // A missing key reads as an empty string, not null.
        return pref.getString( key, "" );
    }

    public static String getString(String key, String defaultStr)
    {
        return pref.getString( key, defaultStr );
    }

    /**
     * The second argument is the default returned when the key is absent; it is not a value to
     * store.
     */
    public static boolean getBoolean(String key, boolean value)
    {
        return pref.getBoolean( key, value);
    }

    public static long getLong(String key)
    {
        return pref.getLong( key, 0 );
    }

    public static void clearData()
    {
        // This removes every key, including the token, the user id and the VIP flags, not only
        // those listed here.
        pref.edit().clear().apply();
    }
}
