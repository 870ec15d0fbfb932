/*
 * Chained setters collect colour, alpha, icon mode and target activity, and apply() writes them to
 * the window. apply() does nothing before attach() or on devices older than Lollipop.
 */
package com.dalmeren.func.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Tints the status bar of an activity: colour with an alpha (0-255), and dark or light icons.
 */
public class StatusBarTint {
    private int color;
    /**
     * Defaults to 0, so without setAlpha the bar is fully transparent whatever the colour.
     */
    private int alpha;
    private boolean darkMode;
    private Activity activity;

    public static StatusBarTint builder() {
        return new StatusBarTint();
    }

    public StatusBarTint setColor(int color) {
        this.color = color;
        return this;
    }

    public StatusBarTint setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public StatusBarTint setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        return this;
    }

    public StatusBarTint attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void apply() {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar-background flag added, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Only the RGB of color is kept and its own alpha is replaced. For example, alpha 128 with
        // 0xFF2196F3 gives 0x802196F3.
        window.setStatusBarColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        // The light-status-bar flag exists from Marshmallow. darkMode sets it for dark icons and
        // clears it otherwise, leaving the other UI flags as they were.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = window.getDecorView().getSystemUiVisibility();
            flags = darkMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }
}
