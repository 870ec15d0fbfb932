/*
 * Singleton that counts calls per calendar day in the shanyan_settings preferences, storing the
 * day as a date string with the count beside it. increaseShanyan and isShanyanExceed both go
 * through getTodayCount, which treats any stored date other than today as a count of zero. The
 * counter therefore resets on the first use after the date changes, without any scheduled job.
 */
package com.ixlevel.core.preference.other;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlevel.core.utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 闪验每日调用次数
 */
public class ShanyanSettingManager {

    private static final String SETTING_NAME = "shanyan_settings";
    /** 每日最多调用次数 **/
    private static final int MAX_DAILY_COUNT = 10;
    private static ShanyanSettingManager instance;
    private static final byte[] lock = new byte[0];
    private SharedPreferences preference;

    private ShanyanSettingManager() {
        preference = AppUtil.getInstance().getContext().getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
    }

    public static ShanyanSettingManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShanyanSettingManager();
                }
            }
        }
        return instance;
    }

    private String today() {
        // Day key in yyyy-MM-dd form; SimpleDateFormat uses the device's default time zone, so the
        // reset follows local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** 当日已调用次数，换日后从0开始 **/
    private int getTodayCount() {
        if (!today().equals(preference.getString("date", ""))) {
            return 0;
        }
        return preference.getInt("count", 0);
    }

    /** 当日调用次数加一 **/
    public void increaseShanyan() {
        int count = getTodayCount() + 1;
        // Date and count are written together with a synchronous commit; on a new day the old
        // count is dropped, e.g. a stored 2 from yesterday becomes 0 + 1 = 1.
        preference.edit().putString("date", today()).putInt("count", count).commit();
    }

    /** 当日调用次数是否已超限 **/
    public boolean isShanyanExceed() {
        // With the limit of 10, counts 0 to 9 pass and the check turns true once the tenth call is
        // recorded.
        return getTodayCount() >= MAX_DAILY_COUNT;
    }
}
