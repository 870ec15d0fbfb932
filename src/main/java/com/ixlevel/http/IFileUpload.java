/*
 * Contract for sending headers, parameters and a FileBody in one request and returning the raw
 * OkHttp response.
 */
package com.ixlevel.http;

import com.ixlevel.http.fileupload.FileBody;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public interface IFileUpload {

    Response executeInternal(Map<String, String> headerMap, Map<String, String> paramMap, FileBody fileBody) throws IOException;

}
