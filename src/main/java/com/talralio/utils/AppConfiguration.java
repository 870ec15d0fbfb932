/*
 * Persists three flags in a private SharedPreferences file: whether the last page was the
 * recorder, whether the front camera was used, and whether beauty is on. init must run before any
 * other method, because each one dereferences the static mPreferences that init sets. Every flag
 * reads as true until it is first saved. Writes use apply, so they reach disk asynchronously.
 */
package com.talralio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 录制的持久设置：最后使用的页面（录制或编辑）、前置摄像头、美颜
 */
public class AppConfiguration {
    private static final String PREFS_NAME = "talralio_configuration";
    private static final String KEY_LAST_IS_RECORDER = "last_is_recorder";
    private static final String KEY_LAST_IS_FRONT = "last_is_front";
    private static final String KEY_ENABLE_BEAUTY = "enable_beauty";
    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存最后一次使用的页面类型，true为录制页
     */
    public static void onSaveLastPage(boolean isRecorder) {
        mPreferences.edit().putBoolean(KEY_LAST_IS_RECORDER, isRecorder).apply();
    }

    public static boolean lastIsRecorder() {
        return mPreferences.getBoolean(KEY_LAST_IS_RECORDER, true);
    }

    /**
     * The setter and the getter share the name lastisFront and differ only in the parameter, as
     * with enableBeauty below.
     */
    public static void lastisFront(boolean isFront) {
        mPreferences.edit().putBoolean(KEY_LAST_IS_FRONT, isFront).apply();
    }

    public static boolean lastisFront() {
        return mPreferences.getBoolean(KEY_LAST_IS_FRONT, true);
    }

    public static void enableBeauty(boolean enable) {
        mPreferences.edit().putBoolean(KEY_ENABLE_BEAUTY, enable).apply();
    }

    public static boolean enableBeauty() {
        return mPreferences.getBoolean(KEY_ENABLE_BEAUTY, true);
    }
}
