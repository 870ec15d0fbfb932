/*
 * Makes a token from three parts: the Base64 text of the current millisecond timestamp, a dot, and
 * the MD5.getMD5 result for that text joined by a dot to tempSecret.
 */
package com.library.common.utils;

import com.ixlevel.core.utils.MD5;

import java.util.Base64;

public class TempTokenHelper {
    private static final String tempSecret = "YOUR_TEMP_SECRET";
    
    public static String createTempToken() {
        byte[] encode = String.valueOf(System.currentTimeMillis()).getBytes();
        String tempToken = new String(Base64.getEncoder().encode(encode));
        String secretMd5 = MD5.getMD5(tempToken + "." + tempSecret);
        return tempToken + "." + secretMd5;
    }
}
