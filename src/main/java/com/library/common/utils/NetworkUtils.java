/*
 * Reports whether the device is online by asking the system ConnectivityManager, reached through
 * the shared context held by AppUtils.
 */
package com.library.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * Whether the device has a connected network now.
     */
    public static boolean hasNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppUtils.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is read as offline instead of failing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which also counts as offline.
        return info != null && info.isConnected();
    }
}
