/*
 * Uploads one file with parameters through the shared default client. Each public method fixes the
 * media type (video/mp4, image/jpeg or audio/wav) and wraps the file in a FileBody so progress is
 * reported. The result is the data string of a JSON reply whose isSuccess is true, and null
 * otherwise.
 */
package com.ixlevel.http.fileupload;

import android.util.Log;

import com.ixlevel.http.FileUpload;
import com.ixlevel.http.HttpClientHelper;

import java.io.File;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OpusFileUpload extends FileUpload {

    private static final String TAG = OpusFileUpload.class.getSimpleName();

    public OpusFileUpload(String url) {
        super(HttpClientHelper.getInstance().getDefaultClient(), url);
    }

    public String uploadVideo(Map<String, String> paramMap, long id, File file, ProgressListener progressListener) {
        return upload(paramMap, id, file, "video/mp4", progressListener);
    }

    public String uploadCover(Map<String, String> paramMap, long id, File file, ProgressListener progressListener) {
        return upload(paramMap, id, file, "image/jpeg", progressListener);
    }

    public String uploadAudio(Map<String, String> paramMap, long id, File file, ProgressListener progressListener) {
        return upload(paramMap, id, file, "audio/wav", progressListener);
    }

    /**
     * Returns null for a non-2xx status, for a reply whose isSuccess is false or absent, or when
     * any Throwable is thrown along the way, which is only printed; callers must treat null as
     * failure.
     */
    private String upload(Map<String, String> params, long id, File file, String mediaType, ProgressListener progressListener) {
        Response response;
        try {
            FileBody fileBody = new FileBody(id, file, mediaType, progressListener);
            Map<String, String> headerMap = getDefaultHeader();
            response = executeInternal(headerMap, params, fileBody);
            Log.d(TAG, String.format("upload url : %s, code : %s", url, response.code()));
            if (response.isSuccessful()) {
                // string() reads the whole body into memory before parsing.
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                boolean isSuccess = jsonObject.optBoolean("isSuccess");
                if (isSuccess) {
                    // optString gives an empty string, not null, when isSuccess is true but data
                    // is missing.
                    return jsonObject.optString("data");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Builds one multi-line log entry: the url, each header and each parameter on its own line,
     * the content type, the file name with its absolute path, and the JSON body indented four
     * spaces. Null maps and a null file are left out.
     */
    private void printLog(Map<String, String> paramMap, File file, String mediaType, Map<String, String> headerMap, JSONObject jsonObject) throws JSONException {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("url : ").append(url).append("\n");
        if (headerMap != null) {
            for (Map.Entry<String, String> stringStringEntry : headerMap.entrySet()) {
                sb.append("header -> ").append(stringStringEntry.getKey()).append(" : ").append(stringStringEntry.getValue()).append("\n");
            }
        }
        if (paramMap != null) {
            for (Map.Entry<String, String> stringStringEntry : paramMap.entrySet()) {
                sb.append("param  -> ").append(stringStringEntry.getKey()).append(" : ").append(stringStringEntry.getValue()).append("\n");
            }
        }
        sb.append("content-type : ").append(mediaType).append("\n");
        if (file != null) {
            sb.append("file_name : ").append(file.getName()).append(" ----> ").append(file.getAbsolutePath()).append("\n");
        }
        sb.append("body : ").append("\n").append(jsonObject.toString(4)).append("\n");

        Log.d(TAG, sb.toString());
    }
}
