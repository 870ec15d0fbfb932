/*
 * Turns file text into Base64 wrapped in GZIP and back. The private encode reads a file as text,
 * Base64-encodes its UTF-8 bytes, compresses them with compress and overwrites the file. decode
 * reads the whole file, runs unCompress and then Base64-decodes to rebuild the text. compress and
 * unCompress also work alone on byte arrays. Failures are printed and reported as null or false
 * rather than thrown, so callers must check the result.
 */
package com.ixlevel.core.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 文件内容的 GZIP + Base64 编解码
 */
public class AEHandler {

    public static String decode(File file) {
        if (null != file && file.exists()) {
            try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
                // The buffer is sized to the file length so the whole gzip stream lands in one
                // array.
                byte[] buff = new byte[(int) file.length()];
                //noinspection ResultOfMethodCallIgnored
                inputStream.read(buff);
                // The steps are encode's in reverse: gunzip first, then Base64-decode. An empty
                // file makes unCompress return null, and that null is passed on to the decoder.
                buff = unCompress(buff);
                buff = IxlevelBase64.getDecoder().decode(buff);
                // The text is built with the platform default charset.
                return new String(buff);
            } catch (Throwable throwable) {
                // Errors thrown inside the try are printed and fall through to the null return.
                throwable.printStackTrace();
            }
        }

        return null;
    }

    @SuppressWarnings("UnusedReturnValue")
    private static boolean encode(File file) {
        try (BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[1024];

            StringBuilder stringBuffer = new StringBuilder();
            int read;
            while ((read = fis.read(buffer)) > 0) {
                stringBuffer.append(new String(buffer, 0, read));
            }

            String content = stringBuffer.toString();
            // The text is re-encoded as UTF-8 before Base64, so the stored bytes are in one known
            // charset.
            byte[] valueBytes = content.getBytes("UTF-8");

            // base64 编码
            valueBytes = IxlevelBase64.getEncoder().encode(valueBytes);

            // 重新写入文件
            valueBytes = compress(valueBytes);
            //noinspection ResultOfMethodCallIgnored
            file.delete();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(valueBytes);
            fileOutputStream.close();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 数据压缩
     *
     * @param data 待转换成GZIP数据
     * @return 返回压缩后的数据
     */
    public static byte[] compress(byte[] data) {
        // Null or empty input yields null, not an empty array, so callers must null-check the
        // result.
        if (data == null || data.length == 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close finishes the deflate stream and writes the gzip trailer; reading out before
            // this would give incomplete data.
            gzip.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // After an exception, the bytes written so far are still returned.
        return out.toByteArray();
    }

    /**
     * 消压
     *
     * @param data 待消压的数据(原本是压缩数据)
     * @return 返回消压后数据
     */
    public static byte[] unCompress(byte[] data) {
        // Null or empty input yields null here too.
        if (data == null || data.length == 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        try {
            // Data without a gzip header throws here, and the catch then returns an empty array.
            GZIPInputStream gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            // read returns -1 only at the end of the stream, so a read of zero bytes keeps the
            // loop going.
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return out.toByteArray();
    }
}
