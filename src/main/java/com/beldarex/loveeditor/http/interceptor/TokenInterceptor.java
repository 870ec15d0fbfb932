/*
 * Watches successful responses for a JSON body whose "state" is "401"; when found, it fetches a
 * new token from a token endpoint with a separate client, stores it, and sends the original
 * request again with the new Token header. The retried response is returned as it is without a
 * second check, and any exception along the way is printed and the current response returned.
 */
package com.beldarex.loveeditor.http.interceptor;

import android.support.annotation.NonNull;

import com.beldarex.loveeditor.App;
import com.beldarex.loveeditor.utils.Preference;
import com.beldarex.loveeditor.utils.TempTokenHelper;
import com.socks.library.KLog;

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

public class TokenInterceptor implements Interceptor {
    /**
     * Set from each response body's media type and reused to rebuild that same body.
     */
    private MediaType contentType;

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        KLog.d("token interceptor");
        Response response = chain.proceed(chain.request());
        try {
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    contentType = responseBody.contentType();
                    // Reading consumes the body, so it is rebuilt first; if the text then fails to
                    // parse as JSON, the exception is caught and the rebuilt, still readable
                    // response is returned.
                    String responseBodyStr = responseBody.string();
                    responseBody.close();
                    //重新生成Response，内容不是JSON时也能继续读取
                    ResponseBody repackage = ResponseBody.create(contentType, responseBodyStr);
                    response = response.newBuilder().body(repackage).build();
                    JSONObject result = new JSONObject(responseBodyStr);
                    if ("401".equals(result.optString("state"))) {
                        Request newRequest = updateToken(chain);
                        response = chain.proceed(newRequest);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds a JSON payload of app id, client type and a freshly created temp token, posts it
     * synchronously on a new OkHttpClient that has none of this chain's interceptors, and returns
     * the original request, with its Token header replaced only when the reply's state is "200".
     */
    private Request updateToken(Chain chain) throws JSONException, IOException {
        String appId = Preference.getString("app_id");
        String tempToken = TempTokenHelper.createTempToken();

        JSONObject param = new JSONObject();
        param.put("AppId", appId);
        param.put("ClientType", App.getClientType());
        param.put("TempToken", tempToken);

        MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE, param.toString());

        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url("https://apim.example/Account/GetTokenByAppId").post(requestBody).build();
        Response response = client.newCall(request).execute();
        Request newRequest = chain.request();

        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                String result = responseBody.string();
                JSONObject object = new JSONObject(result);
                if ("200".equals(object.optString("state"))) {
                    Preference.putString("token", object.optString("data"));
                    newRequest = newRequest.newBuilder().header("Token", object.optString("data")).build();
                }
            }
        }
        return newRequest;
    }
}
