/*
 * Sends follow actions and list requests asynchronously, each through a new IxlevelRequest built
 * from a UserFocusApi path, and passes results to the caller's OnResultCallback. follow and
 * cancelFollow send only FocusUserId. The four list loaders page with a fixed Rows of 20 and the
 * caller's LastIndexes value. The Other variants also send TargetUserId alongside UserId.
 */
package com.library.model.userfocus;

import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class UserFocusModel {

    public static void follow(String focusUserId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserFocusApi.FOLLOW));

        Map<String, String> params = new HashMap<>();

        // Follow and cancel send the same single key, so only the endpoint tells the server which
        // action to take.
        params.put("FocusUserId", focusUserId);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void cancelFollow(String focusUserId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserFocusApi.CANCEL_FOLLOW));

        Map<String, String> params = new HashMap<>();

        params.put("FocusUserId", focusUserId);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void getFocusList(String index, String userId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserFocusApi.FOCUS_LIST));

        Map<String, String> params = new HashMap<>();

        // Rows is fixed at 20 for every list request in this class.
        params.put("Rows", String.valueOf(20));
        params.put("UserId", userId);
        // index is sent as LastIndexes exactly as passed; nothing here checks it for null or
        // empty.
        params.put("LastIndexes", index);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void getFansList(String index, String userId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserFocusApi.FANS_LIST));

        Map<String, String> params = new HashMap<>();

        params.put("Rows", String.valueOf(20));
        // The keys are put in a different order than in getFocusList, but a HashMap ignores
        // insertion order, so both send the same set of parameters.
        params.put("LastIndexes", index);
        params.put("UserId", userId);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void getOtherFocusList(String index, String userId, String targetUserId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserFocusApi.OTHER_FOCUS_LIST));

        Map<String, String> params = new HashMap<>();

        params.put("Rows", String.valueOf(20));
        params.put("UserId", userId);
        params.put("LastIndexes", index);
        // Apart from the endpoint, TargetUserId is the only parameter that sets the guest lists
        // apart from getFocusList and getFansList.
        params.put("TargetUserId", targetUserId);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void getOtherFansList(String index, String userId, String targetUserId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(UserFocusApi.OTHER_FANS_LIST));

        Map<String, String> params = new HashMap<>();

        params.put("Rows", String.valueOf(20));
        params.put("LastIndexes", index);
        params.put("UserId", userId);
        params.put("TargetUserId", targetUserId);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }
}
