// Stand-in for Umeng share's PlatformConfig (com.umeng.socialize, vendor share SDK; not served): the app keys of
// the share platforms. The stand-in shares nowhere, so it keeps none.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
