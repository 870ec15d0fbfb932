/*
 * Colours the status bar of an activity's window.
 */
package com.library.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusBarUtil {
    /**
     * Paints the status bar with the given colour.
     */
    public static void setColor(Activity activity, int color) {
        // Below Lollipop the call does nothing, since setStatusBarColor exists only from that
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds for the colour to show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
