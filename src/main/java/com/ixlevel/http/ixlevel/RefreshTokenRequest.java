/*
 * Exchanges the stored token for a new one at /Account/RefreshTokenAsync, sending no headers. On
 * an isSuccess reply, it stores the new expiry and then the combined auth string in UserManager.
 * It runs synchronously; any exception is printed and leaves the stored auth unchanged.
 */
package com.ixlevel.http.ixlevel;

import android.util.Log;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.HttpClientHelper;
import com.ixlevel.http.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class RefreshTokenRequest extends JsonRequest {

    private static final String TAG = RefreshTokenRequest.class.getSimpleName();

    public RefreshTokenRequest() {
        super(HttpClientHelper.getInstance().getDefaultClient(), UrlUtil.getUrl("/Account/RefreshTokenAsync"));
    }

    public void updateToken() {
        Map<String, String> paramMap = new HashMap<>();
        // replace strips every "Bearer " occurrence, so "Bearer abc" is sent as "abc".
        paramMap.put("Token", UserManager.getInstance().getAuth().replace("Bearer ", ""));
        paramMap.put("Version", AppUtil.getInstance().getVersionName());
        try {
            Response response = executeInternal(null, paramMap);
            if (response.isSuccessful()) {
                String result = response.body().string();
                Log.d(TAG, "updateToken: " + result);
                JSONObject obj = new JSONObject(result);
                boolean isSuccess = obj.optBoolean("isSuccess");
                if (isSuccess) {
                    // A reply without a data object ends in the catch before anything is stored.
                    JSONObject dataObj = obj.optJSONObject("data");
                    String tokenType = dataObj.optString("TokenType");
                    String accessToken = dataObj.optString("AccessToken");
                    String expires = dataObj.optString("Expires");
                    UserManager.getInstance().updateAuthExpireDate(expires);
                    // Example: TokenType Bearer and AccessToken xyz are stored as "Bearer xyz",
                    // the value IxlevelRequest sends as Authorization.
                    UserManager.getInstance().updateAuth(String.format("%s %s", tokenType, accessToken));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
