/*
 * Logs each HTTP exchange to standard output after the call completes: the URL and method, the
 * request headers, the request parameters and the response body, with JSON pretty-printed. Text
 * and JSON responses are read whole and replaced with an equal copy, so the caller still receives
 * a readable body. For other content types only the type is named.
 */
package com.library.http;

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
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request goes out first, so the log is printed only once a response arrives. An
        // IOException from proceed escapes with nothing logged.
        Response response = chain.proceed(request);
        final StringBuilder sb = new StringBuilder();
        sb.append(prepareHead());
        sb.append(prepareUrlAndMethod(request));
        sb.append(prepareHeaders(request));
        sb.append(prepareParams(request));
        ResponseBody body = response.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            String type = "content type is null ";
            if (contentType != null) {
                type = contentType.toString();
            }
            sb.append("_DATA_=> ");
            sb.append("content type ->");
            sb.append(type);
            sb.append("\n");
            // Only types starting with text or application/json are read into a string. Others are
            // left unread and pass through as they came.
            if (type.startsWith("text") || type.startsWith("application/json")) {
                // string() drains the body, so a new body with the same content and type is built
                // and set on the response. Without it the caller would get an already consumed
                // body.
                String content = body.string();
                body.close();
                ResponseBody responseBody = ResponseBody.create(contentType, content);
                response = response.newBuilder().body(responseBody).build();
                sb.append(formatJson(content));
            } else {
                sb.append("非文本类型的content-type不参与打印");
            }
        } else {
            sb.append("response body is null");
        }
        sb.append("\n");
        System.out.println(sb.toString());
        return response;
    }

    private String prepareHead() {
        return "\t" + "\n" +
                "***************************************************************************" + "\n" +
                "*****************            HTTP REQUEST           ***********************" + "\n";
    }

    /**
     * POST bodies are described by their class: form fields one per line, JsonRequestBody through
     * its kept content string, and multipart only noted. GET parameters are taken from the URL
     * query. Other methods print only the label.
     */
    private String prepareParams(Request request) {
        StringBuilder sb = new StringBuilder();
        sb.append("PARAMS=> ");
        if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null) {
                    sb.append("content-type -> ");
                    sb.append(mediaType.toString());
                    sb.append("\n");
                }
                if (body instanceof FormBody) {
                    FormBody formBody = (FormBody) body;
                    for (int i = 0; i < formBody.size(); i++) {
                        sb.append(formBody.encodedName(i));
                        sb.append("=");
                        sb.append(formBody.encodedValue(i));
                        sb.append("\n");
                    }
                    // Drops the newline after the last field. With zero fields it trims whatever
                    // character came last instead.
                    sb.delete(sb.length() - 1, sb.length());
                } else if (body instanceof JsonRequestBody) {
                    sb.append(formatJson(((JsonRequestBody) body).content()));
                } else if (body instanceof MultipartBody) {
                    sb.append("参数是文件");
                } else {
                    sb.append("未处理的requestBody : ");
                    sb.append(body.getClass().getName());
                }
            } else {
                sb.append("request body is null");
            }
        } else if ("GET".equals(request.method())) {
            String url = request.url().toString();
            if (url.contains("?")) {
                // Everything after the first question mark is split on &, so a=1&b=2 prints as a=1
                // , b=2.
                String param = url.substring(url.indexOf("?") + 1);
                String[] pa = param.split("&");
                for (int i = 0; i < pa.length; i++) {
                    sb.append(param.split("&")[i]);
                    sb.append(" , ");
                }
                sb.delete(sb.length() - " , ".length(), sb.length());
            } else {
                sb.append("没有参数");
            }
        }
        sb.append("\n");
        return sb.toString();
    }

    private String prepareHeaders(Request request) {
        StringBuilder sb = new StringBuilder();
        Headers headers = request.headers();
        // Each header gets its own line, and a repeated name appears once per value.
        for (int a = 0, l = headers.size(); a < l; a++) {
            sb.append("HEADER=> ");
            sb.append(headers.name(a));
            sb.append(" => ");
            sb.append(headers.value(a));
            sb.append("\n");
        }
        return sb.toString();
    }

    private String prepareUrlAndMethod(Request request) {
        return "__URL_=> " + request.url() + "\n" +
                "METHOD=> " + request.method() + "\n";
    }

    /**
     * Objects and arrays are re-indented by four spaces. Text that fails to parse, or that starts
     * with neither a brace nor a bracket, is returned as given.
     */
    private String formatJson(String content) {
        String result = content;
        try {
            if (result.startsWith("{")) {
                JSONObject obj = new JSONObject(result);
                result = obj.toString(4);
            } else if (result.startsWith("[")) {
                JSONArray arr = new JSONArray(result);
                result = arr.toString(4);
            }
        } catch (JSONException ignore) {
        }
        return result;
    }
}
