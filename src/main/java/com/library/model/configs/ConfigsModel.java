package com.library.model.configs;

import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.GsonUtils;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;
import com.ixlevel.objectbox.activity.AppActivityInfo;
import com.ixlevel.objectbox.boxes.AppActivityBoxManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static request helpers for the config endpoints; every call is asynchronous and returns before
 * any result arrives.
 */
public class ConfigsModel {

    //获取应用分享信息
    public static void getShareInfo(OnResultCallback callback) {
        String url = UrlUtil.getUrl(ConfigsApi.GET_SHARE_INFO);
        IxlevelRequest request = new IxlevelRequest(url);
        Map<String, String> params = new HashMap<>();
        // An empty parameter map is still sent, since the endpoint takes no arguments.
        request.asyncExecute(params, callback);
    }

    //获取作品分享信息
    public static void getOpusShareInfo(OnResultCallback callback) {
        String url = UrlUtil.getUrl(ConfigsApi.GET_OPUS_SHARE_INFO);
        IxlevelRequest request = new IxlevelRequest(url);
        Map<String, String> params = new HashMap<>();
        request.asyncExecute(params, callback);
    }

    //获取app活动配置
    public static void getAppActivityInfo(){
        String url = UrlUtil.getUrl(ConfigsApi.GET_APP_ACTIVITY_INFO);
        IxlevelRequest request = new IxlevelRequest(url);
        Map<String, String> params = new HashMap<>();
        // The server chooses the activity config by the running app's package name, so builds with
        // different packages get different configs.
        params.put("Package", AppUtil.getInstance().getPackageName());
        // Results are stored, not returned: only a successful response with a "data" object
        // replaces the stored activity info.
        request.asyncExecute(params, (code, success, errorMsg, response) -> {
            try {
                if (success && response != null) {
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson != null) {
                        // A null or malformed parse is not checked here; any exception is caught
                        // below and the stored value stays as it was.
                        AppActivityInfo info = GsonUtils.json2Class(dataJson.toString(), AppActivityInfo.class);
                        AppActivityBoxManager.getInstance().saveSingle(info);
                    }
                }
            } catch (Exception e) {
                // Failures are only printed, so callers never learn that the refresh failed.
                e.printStackTrace();
            }
        });
    }

    /**
     * Same request as the overload above, but the raw result goes to the caller and nothing is
     * saved locally.
     */
    public static void getAppActivityInfo(OnResultCallback callback) {
        String url = UrlUtil.getUrl(ConfigsApi.GET_APP_ACTIVITY_INFO);
        IxlevelRequest request = new IxlevelRequest(url);
        Map<String, String> params = new HashMap<>();
        params.put("Package", AppUtil.getInstance().getPackageName());
        request.asyncExecute(params, callback);
    }
}
