// Stand-in for the video-editing SDK (RD), its MD5 helper: the same digest as the app's com.ixlevel.core.utils.MD5,
// which it hands on to.
package com.rd.http;

public class MD5 {
    public static String getMD5(String str) {
        return com.ixlevel.core.utils.MD5.getMD5(str);
    }
}
