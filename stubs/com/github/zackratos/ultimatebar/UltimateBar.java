// Stand-in for UltimateBar (com.github.zackratos:UltimateBar, JitPack; not served; Kotlin, hence Companion): lays
// the activity's content under a see-through status bar (immersionBar) with the given status and navigation bar
// colours (a ColorDrawable's colour) and dark or light bar icons.
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {
    public static final Companion Companion = new Companion();

    private final Builder builder;

    private UltimateBar(Builder builder) {
        this.builder = builder;
    }

    public void immersionBar() {
        Window window = builder.activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (builder.statusDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (builder.applyNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (builder.navigationDark && Build.VERSION.SDK_INT >= 26) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color(builder.statusDrawable));
        window.setNavigationBarColor(color(builder.navigationDrawable));
    }

    private static int color(Drawable drawable) {
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : Color.TRANSPARENT;
    }

    public static final class Companion {
        public Builder with(Activity activity) {
            return new Builder(activity);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private boolean statusDark;
        private Drawable statusDrawable;
        private boolean applyNavigation;
        private boolean navigationDark;
        private Drawable navigationDrawable;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder statusDark(boolean statusDark) {
            this.statusDark = statusDark;
            return this;
        }

        public Builder statusDrawable2(Drawable drawable) {
            statusDrawable = drawable;
            return this;
        }

        public Builder applyNavigation(boolean applyNavigation) {
            this.applyNavigation = applyNavigation;
            return this;
        }

        public Builder navigationDark(boolean navigationDark) {
            this.navigationDark = navigationDark;
            return this;
        }

        public Builder navigationDrawable2(Drawable drawable) {
            navigationDrawable = drawable;
            return this;
        }

        public UltimateBar create() {
            return new UltimateBar(this);
        }
    }
}
