/*
 * Reads the "channel" value from the app's manifest meta-data and strips every underscore, so
 * "huawei_" becomes "huawei". It returns "normal" when the key is absent or any step throws, for
 * example when the metaData Bundle is null or AppUtils has not been initialised.
 */
package com.library.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class MetaDataUtil {
    private static final String TAG = "MetaDataUtil";

    public static String getChannel() {
        try {
            Context context = AppUtils.getInstance().getContext();
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String msg = appInfo.metaData.getString("channel");
            Log.d(TAG, "getChannel: " + msg);

            if (msg != null) {
                return msg.replace("_", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "normal";
    }
}
