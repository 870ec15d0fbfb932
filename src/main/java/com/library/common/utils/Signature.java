package com.library.common.utils;

import java.util.Base64;

/**
 * The Base64 encoding used for the time part of temp tokens.
 */
public class Signature {
    public static Base64.Encoder getEncoder() {
        return Base64.getEncoder();
    }
}
