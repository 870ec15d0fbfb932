/*
 * Contract for sending headers and parameters and returning the raw OkHttp response.
 */
package com.ixlevel.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public interface IRequest {

    Response executeInternal(Map<String, String> headerMap, Map<String, String> paramMap) throws IOException;

}
