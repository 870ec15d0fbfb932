/*
 * Sends authorized requests through the shared default client and turns each JSON reply into a
 * Result holding resCode, isSuccess, msg and the full object. syncExecute does the work on the
 * calling thread. asyncExecute runs it on a cached pool thread and passes the fields to the
 * callback on the UI thread. A 401 resCode triggers a token refresh and a retry, counted per
 * instance.
 */
package com.ixlevel.http.ixlevel;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.http.HttpClientHelper;
import com.ixlevel.http.JsonRequest;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.Result;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IxlevelRequest extends JsonRequest {

    private static final String TAG = IxlevelRequest.class.getSimpleName();
    /**
     * Counts refreshes over the life of this instance and is never reset, so the ten 401 retries
     * are a total across all calls, not per call.
     */
    private int tokenRefreshCount;

    public IxlevelRequest(String url) {
        super(HttpClientHelper.getInstance().getDefaultClient(), url);
    }

    public void asyncExecute(Map<String, String> paramMap, OnResultCallback callback) {
        ThreadPoolUtil.getInstance().execInCached(() -> {
            Result result = syncExecute(paramMap);
            UIThreadUtil.runOnUiThread(() -> {
                int resCode = result.getResCode();
                boolean isSuccess = result.isSuccess();
                String msg = result.getMsg();
                JSONObject jsonResult = result.getJsonResult();
                // With a null callback the request still runs; only the delivery is skipped.
                if (callback != null) {
                    callback.onResult(resCode, isSuccess, msg, jsonResult);
                }
            });
        });
    }

    public Result syncExecute(Map<String, String> paramMap) {
        try {
            Map<String, String> headerMap = getDefaultHeader();
            Response response = executeInternal(headerMap, paramMap);
            printLog(String.format("request url : %s , code : %s", url, response.code()));
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    String result = responseBody.string();
                    printLog(String.format("raw response, url : %s, result : %s", url, result));
                    JSONObject jsonObject = new JSONObject(result);
                    Result resultObj = parseResult(jsonObject);
                    // The retry re-enters syncExecute, which rebuilds the header so the refreshed
                    // Authorization value is sent. Example: once the count is 10, a 401 is not
                    // retried and the 401 Result itself is returned.
                    if (resultObj.getResCode() == 401 && this.tokenRefreshCount < 10) {
                        this.tokenRefreshCount++;
                        RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest();
                        refreshTokenRequest.updateToken();
                        return syncExecute(paramMap);
                    }
                    printLog(paramMap, headerMap, jsonObject);
                    return resultObj;
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            printLog(String.format("url: %s, failed : %s", url, e.getMessage()));
        }
        // Reached on a non-2xx status, a null body, or an IO or JSON error. The message depends
        // only on whether ten refreshes have been spent, not on the kind of failure.
        if (this.tokenRefreshCount < 10) {
            return Result.createErrorResult("解析出错");
        } else {
            return Result.createErrorResult("token验证失败");
        }
    }

    private Result parseResult(JSONObject jsonObject) {
        int resCode = jsonObject.optInt("resCode");
        boolean isSuccess = jsonObject.optBoolean("isSuccess");
        String msg = jsonObject.optString("msg");
        Result result = new Result();
        result.setResCode(resCode);
        result.setSuccess(isSuccess);
        result.setMsg(msg);
        result.setJsonResult(jsonObject);
        return result;
    }

    private Map<String, String> getDefaultHeader() {
        // A new map on each call, with Authorization read from UserManager each time.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", UserManager.getInstance().getAuth());
        return headerMap;
    }

    private void printLog(String msg) {
    }

    private void printLog(Map<String, String> paramMap, Map<String, String> headerMap, JSONObject jsonObject) throws JSONException {
    }

}
