package com.library.payment;

import com.library.http.HttpConstants;
import com.library.http.JsonRequestBody;
import com.library.http.interceptor.HeaderInterceptor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking JSON posts of the older payment to the app's server (with its Token header).
 */
public class PaymentHttp {

    /**
     * Posts the params as a JSON object to the path; returns the reply's "data" as text when its
     * state is 200, else null. Must not run on the main thread.
     */
    public static String post(String path, Map<String, String> params) throws IOException {
        // Each call builds its own client instead of sharing BaseHttpManager's. The interceptor is
        // what adds the Token header.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .build();
        Request request = new Request.Builder()
                .url(HttpConstants.BASE_URL + path)
                .post(new JsonRequestBody(new JSONObject(params).toString()))
                .build();
        // The response and its body are closed on every return path.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // An HTTP error or an empty body returns null, the same as a failed state.
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            JSONObject reply = new JSONObject(body.string());
            if (reply.optInt("state") != 200) {
                return null;
            }
            Object data = reply.opt("data");
            // A missing data value or a JSON null also returns null, so callers cannot tell an
            // empty result from a failure.
            return data == null || data == JSONObject.NULL ? null : data.toString();
        } catch (org.json.JSONException e) {
            // An unparseable reply returns null, while an IOException from the call still reaches
            // the caller.
            return null;
        }
    }
}
