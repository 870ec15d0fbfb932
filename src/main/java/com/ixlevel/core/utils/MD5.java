/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 uppercase hex characters, or null
 * if hashing fails.
 */
package com.ixlevel.core.utils;

import java.security.MessageDigest;

public class MD5 {

    private MD5() {

    }

    public static String getMD5(String str) {
        MessageDigest md;
        char hexDigists[] = {
                '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. A null str throws here, so the method
            // returns null.
            md.update(str.getBytes());
            byte[] md5bytes = md.digest();
            char[] chars = new char[32];
            int index = 0;
            for (byte b : md5bytes) {
                // Each byte is sign-extended to int, and the mask keeps only the high nibble. For
                // example, byte 0xA7 gives a and 7, which are uppercased at the end to A7.
                chars[index++] = hexDigists[b >>> 4 & 0xf];
                chars[index++] = hexDigists[b & 0xf];
            }
            return new String(chars).toUpperCase();
        } catch (Exception ignored) {

        }
        return null;
    }


}
