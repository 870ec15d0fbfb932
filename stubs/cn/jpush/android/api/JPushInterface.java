// Stand-in for JPush (cn.jiguang.sdk:jpush, vendor push SDK; not served): a plain stand-in. There is no push
// service here, so the device never gets a registration id (empty) and no message arrives.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
