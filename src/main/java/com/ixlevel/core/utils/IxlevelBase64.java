/*
 * Returns the basic java.util.Base64 encoder and decoder, which use the standard alphabet and add
 * no line breaks.
 */
package com.ixlevel.core.utils;

import java.util.Base64;

/**
 * Base64 编解码
 */
public class IxlevelBase64 {

    public static Base64.Encoder getEncoder() {
        return Base64.getEncoder();
    }

    public static Base64.Decoder getDecoder() {
        return Base64.getDecoder();
    }
}
