package com.beldarex.loveeditor.utils;

import com.ixlevel.core.utils.MD5;

import java.util.Base64;

public class TempTokenHelper
{

    private static final String tempSecret = "TEMP_SECRET_PLACEHOLDER";

    /**
     * Prints one token for manual use.
     */
    public static void main(String[] args)
    {
        String token = createTempToken();
        System.out.println( token );
    }


    // Token is the encoded current time plus an MD5 signature over it and the secret
    public static String createTempToken()
    {
        long now = System.currentTimeMillis();
        // The timestamp digits are ASCII, so the default charset does not change the bytes. For
        // example, 1000 encodes as "MTAwMA==".
        String encode = new String( Base64.getEncoder().encode( String.valueOf( now ).getBytes() ) );
        return encode + "." + MD5.getMD5( encode + "." + tempSecret );
    }
}
