/*
 * Extends the library StatusBarUtil with a status bar height lookup.
 */
package com.ixlevel.core.utils;

import android.content.Context;

/**
 * com.library.common.utils.StatusBarUtil 加上状态栏高度
 */
public class StatusBarUtil extends com.library.common.utils.StatusBarUtil {

    /** 状态栏高度 **/
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the framework dimen status_bar_height by name; when it is not found the id is 0
        // and the height is reported as 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
