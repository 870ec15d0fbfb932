/*
 * Builds one multipart POST to url and sends it synchronously on the given OkHttpClient. String
 * params become form fields, the FileBody becomes the file part, and headers with non-null values
 * are added. getDefaultHeader builds an Authorization header from UserManager for callers to pass
 * in; executeInternal adds no header of its own.
 */
package com.ixlevel.http;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.http.fileupload.FileBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * multipart 文件上传，参数为表单字段，文件放在 "file" 字段
 */
public class FileUpload implements IFileUpload {

    protected OkHttpClient client;
    protected String url;

    public FileUpload(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    protected Map<String, String> getDefaultHeader() {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", UserManager.getInstance().getAuth());
        return headerMap;
    }

    @Override
    public Response executeInternal(Map<String, String> headerMap, Map<String, String> paramMap, FileBody fileBody) throws IOException {
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (paramMap != null) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                // A null value is sent as an empty field rather than dropped.
                bodyBuilder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The part's filename is the file's bare name without its directory; fileBody must not be
        // null.
        bodyBuilder.addFormDataPart("file", fileBody.getFile().getName(), fileBody);
        Request.Builder builder = new Request.Builder().url(url).post(bodyBuilder.build());
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                if (entry.getValue() != null) {
                    // header replaces any earlier value with the same name; null values are
                    // skipped, so an auth value of null sends no Authorization header.
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // Blocks the calling thread; the caller owns the returned Response and must close it.
        return client.newCall(builder.build()).execute();
    }
}
