/*
 * Request body holding a JSON string, encoded to bytes once in the constructor. DebugInterceptor
 * reads content() to print it.
 */
package com.library.http;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * 自定义RequestBody
 * 传参是json字符串
 */
public class JsonRequestBody extends RequestBody {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private byte[] contentBytes;
    private MediaType contentType;
    private String content;

    public JsonRequestBody(String jsonString) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Charset charset = UTF_8;
        // The fixed type already names utf-8, so this normally keeps that charset. A type without
        // one falls back to UTF-8 and gets the parameter appended.
        if (mediaType != null) {
            charset = mediaType.charset();
            if (charset == null) {
                charset = UTF_8;
                mediaType = MediaType.parse(mediaType + "; charset=utf-8");
            }
        }
        content = jsonString;
        contentBytes = content.getBytes(charset);
        contentType = mediaType;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    public String content() {
        return content;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(contentBytes, 0, contentBytes.length);
    }

    /**
     * Matches writeTo exactly, since both use the same stored bytes. Multi-byte characters make it
     * larger than the string length.
     */
    @Override
    public long contentLength() {
        return contentBytes.length;
    }
}
