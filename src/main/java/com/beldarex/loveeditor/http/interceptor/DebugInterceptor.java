/*
 * Logs each HTTP exchange to standard output: after the call proceeds, it builds one text block
 * from a banner, the URL and method, every request header, the request parameters and the response
 * body, then returns the response. Text and JSON bodies are read in full and put back into a fresh
 * response so later readers still get the content, and JSON is pretty-printed with four-space
 * indentation when it parses.
 */
package com.beldarex.loveeditor.http.interceptor;

import android.support.annotation.NonNull;

import com.beldarex.loveeditor.http.JsonRequestBody;
import com.socks.library.KLog;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DebugInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        KLog.d("debug interceptor");
        Request request = chain.request();
        // The request runs before any logging, so request details and response are printed
        // together only after the server answers; an exception from proceed skips the log
        // entirely.
        Response response = chain.proceed(request);

        StringBuilder log = new StringBuilder();
        log.append(prepareHead());
        log.append(prepareUrlAndMethod(request));
        log.append(prepareHeaders(request));
        log.append(prepareParams(request));


        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            MediaType mediaType = responseBody.contentType();
            String contentType = "";
            if (mediaType == null) {
                contentType = "content type is null ";
            } else {
                contentType = mediaType.toString();
            }
            log.append("_DATA_=> ");
            log.append("content type ->");
            log.append(contentType);
            log.append("\n");

            // Only content types starting with "text" or "application/json" are read; other
            // bodies, such as files or images, are left unconsumed.
            if (contentType.startsWith("text") || contentType.startsWith("application/json")) {
                // string() consumes the body stream, so it is closed and the response is rebuilt
                // with the same media type and the read text; without this the caller would get an
                // already drained body.
                String bodyString = responseBody.string();
                // 读完了数据，关闭该链接
                responseBody.close();
                //重新生成Response
                ResponseBody repackage = ResponseBody.create(mediaType, bodyString);
                response = response.newBuilder().body(repackage).build();
                log.append(formatJson(bodyString));
            } else {
                log.append("非文本类型的content-type不参与打印");
            }
        } else {
            log.append("response body is null");
        }
        log.append("\n");
        System.out.println(log.toString());
        return response;
    }

    //日志分隔头
    private String prepareHead() {
        StringBuilder log = new StringBuilder();
        log.append("\t").append("\n");
        log.append("***************************************************************************").append("\n");
        log.append("*****************            HTTP REQUEST           ***********************").append("\n");
        return log.toString();
    }

    //http请求参数
    private String prepareParams(Request request) {
        StringBuilder log = new StringBuilder();
        log.append("PARAMS=> ");
        // Only POST and GET produce parameter details; any other method logs just the "PARAMS=> "
        // label.
        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            if (body != null) {
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    log.append("content-type -> ").append(contentType.toString()).append("\n");
                }
                if (body instanceof FormBody) {
                    FormBody formBody = (FormBody) body;
                    for (int i = 0; i < formBody.size(); i++) {
                        log.append(formBody.encodedName(i)).append("=").append(formBody.encodedValue(i)).append("\n");
                    }
                    // Drops the newline after the last form field so the shared newline at the end
                    // closes the section.
                    log.delete(log.length() - 1, log.length());
                } else if (body instanceof JsonRequestBody) {
                    JsonRequestBody jsonRequestBody = (JsonRequestBody) body;
                    // JSON request bodies go through formatJson, so text that does not parse is
                    // printed as it is.
                    log.append(formatJson(jsonRequestBody.content()));
                } else if (body instanceof MultipartBody) {
                    log.append("参数是文件");
                } else {
                    log.append("未处理的requestBody");
                }
            } else {
                log.append("request body is null");
            }
        } else if ("GET".equals(request.method())) {
            String url = request.url().toString();
            String query = "";
            if (url.contains("?")) {
                // Parameters are taken from the encoded URL text after the first "?" and joined
                // with " , ", so "a=1&b=2" logs as "a=1 , b=2" once the final separator is
                // removed.
                query = url.substring(url.indexOf("?") + 1);
                int nums = query.split("&").length;
                for (int i = 0; i < nums; i++) {
                    log.append(query.split("&")[i]).append(" , ");
                }
                log.delete(log.length() - " , ".length(), log.length());
            } else {
                log.append("没有参数");
            }
        }

        log.append("\n");
        return log.toString();
    }

    //http请求头
    private String prepareHeaders(Request request) {
        StringBuilder log = new StringBuilder();
        Headers headers = request.headers();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            log.append("HEADER=> ").append(headers.name(i)).append(" => ").append(headers.value(i)).append("\n");
        }
        return log.toString();
    }

    //http请求URL 与 请求类型
    private String prepareUrlAndMethod(Request request) {
        StringBuilder log = new StringBuilder();
        log.append("__URL_=> ").append(request.url()).append("\n");
        log.append("METHOD=> ").append(request.method()).append("\n");
        return log.toString();
    }

    /**
     * Input starting with "{" or "[" is parsed and re-serialised with indent 4; anything else, or
     * text that fails to parse, is returned unchanged.
     */
    private String formatJson(String content) {
        String result = content;
        try {
            if (content.startsWith("{")) {
                result = new JSONObject(content).toString(4);
            } else if (content.startsWith("[")) {
                result = new JSONArray(content).toString(4);
            }
        } catch (JSONException ignored) {
        }
        return result;
    }
}
