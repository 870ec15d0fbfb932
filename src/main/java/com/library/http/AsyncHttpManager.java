/*
 * Sends a JSON POST with OkHttp and reports the outcome to an IResult callback. The map becomes a
 * flat JSON object and the headers are copied onto the request. The reply is accepted only when
 * the HTTP call succeeds and its JSON field state equals 200.
 */
package com.library.http;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步请求接口类
 */
public class AsyncHttpManager extends BaseHttpManager {
    private static final String TAG = "AsyncHttpManager";

    public static void sendPostRequest(final Map<String, String> map, Map<String, String> headerMap, String url, final IResult result) throws IOException {
        JSONObject obj = new JSONObject();
        // A null or empty map still sends an empty JSON object, {}.
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                try {
                    obj.put(e.getKey(), e.getValue());
                } catch (Exception e1) {
                    Log.e(TAG, "getOrder: " + e1.getMessage());
                }
            }
        }
        OkHttpClient client = getClient();
        JsonRequestBody body = new JsonRequestBody(obj.toString());
        // The path is joined to baseUrl by plain concatenation, so no slash is added between them.
        Request.Builder builder = new Request.Builder().url(baseUrl + url);
        if (headerMap != null && !headerMap.isEmpty()) {
            for (Map.Entry<String, String> e : headerMap.entrySet()) {
                builder.addHeader(e.getKey(), e.getValue());
            }
        }
        builder.post(body);
        Request request = builder.build();
        Call call = client.newCall(request);
        // enqueue returns at once. Both callbacks run later on an OkHttp worker thread, not on the
        // caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                result.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    try {
                        if (body != null) {
                            // body.string() reads the whole body once. A body that is not a JSON
                            // object ends in onFailed with the parse message.
                            JSONObject jsonObject = new JSONObject(body.string());
                            // optInt gives 0 when state is missing, so such a reply fails with
                            // "state : 0". On 200 the data object is passed on, or null if it is
                            // absent.
                            int state = jsonObject.optInt("state");
                            if (state == 200) {
                                result.onSuccess(200, jsonObject.optJSONObject("data"));
                            } else {
                                result.onFailed("state : " + state);
                            }
                        } else {
                            result.onFailed("empty body");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result.onFailed(e.getMessage());
                    }
                } else {
                    result.onFailed("http code : " + response.code());
                }
            }
        });
    }
}
