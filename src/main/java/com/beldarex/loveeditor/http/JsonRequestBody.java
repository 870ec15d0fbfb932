/*
 * Wraps a JSON string as an OkHttp request body. It encodes the string to bytes once in the
 * constructor, so contentLength and writeTo report and send the same fixed bytes on every call,
 * and the original text stays available through content.
 */
package com.beldarex.loveeditor.http;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class JsonRequestBody extends RequestBody {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private MediaType contentType;
    private byte[] contentBytes;
    private String content;

    public JsonRequestBody(@NonNull String content) {
        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
        Charset charset = UTF_8;
        // If the parsed type names no charset, charset=utf-8 is appended, so the header and the
        // encoded bytes always name the same encoding.
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = UTF_8;
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        this.content = content;
        // Length is counted in encoded bytes, not characters: "é" is one character but two bytes
        // in UTF-8, so contentLength reports 2.
        this.contentBytes = content.getBytes(charset);
        this.contentType = contentType;
    }

    @Override public MediaType contentType() {
        return contentType;
    }

    public String content() {
        return content;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(contentBytes, 0, contentBytes.length);
    }

    @Override public long contentLength() {
        return contentBytes.length;
    }
}
