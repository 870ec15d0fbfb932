/*
 * OkHttp interceptor that looks for a JSON state of 401 in each successful response. When it finds
 * one, it fetches a new token and sends the request down the chain once more. Its helper posts app
 * credentials to a token endpoint on a separate client, saves the returned token, and builds the
 * retry request with that token. Any exception leaves the most recent response in place.
 */
package com.library.http.interceptor;

import android.support.annotation.NonNull;
import com.library.common.utils.PreferenceManager;
import com.library.common.utils.TempTokenHelper;
import com.library.http.HttpConstants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName TokenInterceptor
 */
public class TokenInterceptor implements Interceptor {
    private MediaType mediaType;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // The request is sent first; the token check only inspects what comes back.
        Response response = chain.proceed(chain.request());
        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                if (body != null) {
                    mediaType = body.contentType();
                    // string() consumes the body, so a new body is rebuilt from the same text
                    // for the caller.
                    String sourceString = body.string();
                    body.close();
                    // The response is rebuilt before parsing, so if the JSON parsing throws, the
                    // catch still returns a response whose body can be read.
                    response = response.newBuilder().body(ResponseBody.create(mediaType, sourceString)).build();
                    JSONObject object = new JSONObject(sourceString);
                    // optString turns a numeric 401 into the text "401", so both forms match; a
                    // body that is not a JSON object throws and falls to the catch.
                    if ("401".equals(object.optString("state"))) {
                        // The retried response is returned as is and is not checked for 401 again.
                        response = chain.proceed(updateToken(chain));
                    } else {
                        body = ResponseBody.create(mediaType,sourceString);
                        response = response.newBuilder().body(body).build();
                    }
                }
            }
        } catch (Exception e) {
            // Failures from parsing or from the token call are printed, and the latest response is
            // returned.
            e.printStackTrace();
        }
        return response;
    }


    /**
     * Posts the stored app id and client type plus a fresh temporary token, and returns the
     * current request with the new Token header if the call succeeds.
     */
    private Request updateToken(Chain chain) throws JSONException, IOException {
        String appId = PreferenceManager.getInstance().getString("app_id");
        String tempToken = TempTokenHelper.createTempToken();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("AppId", appId);
        // 获取客户类型
        jsonObject.put("ClientType", PreferenceManager.getInstance().getInt("client_type"));
        jsonObject.put("TempToken", tempToken);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(HttpConstants.resolve("https://api.example/Account/GetTokenByAppId"))
                .post(requestBody)
                .build();
        // This separate client has no interceptors, so the token call does not pass back through
        // this interceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();
        //如果获取Token请求返回成功，则更新本地token
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()){
            ResponseBody body = response.body();
            if (body!=null){
                String string = body.string();
                JSONObject object = new JSONObject(string);
                // Only state 200 counts as success; the data is saved under token, the key
                // HeaderInterceptor reads when wc_is_login is false.
                if ("200".equals(object.optString("state"))){
                    PreferenceManager.getInstance().putString("token",object.optString("data"));
                    return chain.request().newBuilder()
                            .header("Token", object.optString("data"))
                            .build();
                }
            }
        }
        // On any other outcome, the original request is retried unchanged.
        return chain.request();
    }
}
