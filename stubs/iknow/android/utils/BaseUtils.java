// Stand-in for iknow Android-Utils' BaseUtils (iknow.android.utils, JitPack; not served): holds the application
// context that DeviceUtil and UnitConverter read the display from.
package iknow.android.utils;

import android.content.Context;

public final class BaseUtils {
    private static Context context;

    private BaseUtils() {
    }

    public static void init(Context context) {
        BaseUtils.context = context.getApplicationContext();
    }

    static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("BaseUtils.init() was not called");
        }
        return context;
    }
}
