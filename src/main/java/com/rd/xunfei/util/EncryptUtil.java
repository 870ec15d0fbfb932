package com.rd.xunfei.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口鉴权用的签名工具。
 */
public class EncryptUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 小写十六进制的MD5，失败时返回null
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 以 key 对 text 做 HmacSHA1，结果为Base64字符串
     */
    public static String HmacSHA1Encrypt(String text, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new SignatureException("HmacSHA1 failed: " + e.getMessage());
        }
    }
}
