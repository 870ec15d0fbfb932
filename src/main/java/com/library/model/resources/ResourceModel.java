/*
 * Issues asynchronous resource requests, each through a new IxlevelRequest built from a
 * ResourceApi path resolved by UrlUtil.getUrl, and passes the results to the caller's
 * OnResultCallback. The column and page listings turn on the request cache, but the version check
 * and collection calls do not. Two paging styles are used. updateJianyingPage sends a PageIndex
 * and a PageSize, while getJianyingPageEncryption and getJianyingCollectionList pass the caller's
 * LastIndexes value with a Rows count.
 */
package com.library.model.resources;

import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.OnResultCallback;
import com.ixlevel.http.ixlevel.IxlevelRequest;
import com.ixlevel.http.ixlevel.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class ResourceModel{

    public static void getAppsVersionSync(OnResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("Package", AppUtil.getInstance().getPackageName());

        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(ResourceApi.APP_VERSION_SYNC));
        ixlevelRequest.asyncExecute(params, callback);
    }

    public static void updateJianyingColumn(OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(ResourceApi.JIANYING_COLUMNS));
        // Caching is turned on with 240 as the second argument, double the 120 given to both page
        // listings.
        ixlevelRequest.enableCache(true, 240);

        // The column list request carries no parameters, but an empty map is still handed to
        // asyncExecute.
        Map<String, String> params = new HashMap<>();

        ixlevelRequest.asyncExecute(params, callback);
    }

    public static void updateJianyingPage(String pageIndex, String columnId, OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(ResourceApi.JIANYING_PAGES));
        ixlevelRequest.enableCache(true, 120);

        Map<String, String> params = new HashMap<>();
        params.put("PageIndex", pageIndex);
        // Each PageIndex request asks for a fixed 10 rows.
        params.put("PageSize", String.valueOf(10));
        params.put("ClassifyId", columnId);

        ixlevelRequest.asyncExecute(params, callback);
    }

    public static void getJianyingPageEncryption(String indexes, String columnId, OnResultCallback callback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(ResourceApi.JIANYING_PAGES_NEW));
        ixlevelRequest.enableCache(true, 120);

        Map<String, String> params = new HashMap<>();
        params.put("LastIndexes", indexes);
        params.put("Rows", String.valueOf(10));
        params.put("ClassifyId", columnId);
        // UserId is sent as the fixed string "0" rather than taken from the caller.
        params.put("UserId", "0");

        ixlevelRequest.asyncExecute(params, callback);
    }

    public static void addJianying2MyCollection(String jianyingId, String userId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(ResourceApi.JIANYING_COLLECTION_ADD));

        Map<String, String> params = new HashMap<>();
        // Add and remove send the same two keys and differ only in the endpoint.
        params.put("SilhouetteId", jianyingId);
        params.put("UserId", userId);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void removeJianyingFromMyCollection(String jianyingId, String userId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(ResourceApi.JIANYING_COLLECTION_REMOVE));

        Map<String, String> params = new HashMap<>();
        params.put("SilhouetteId", jianyingId);
        params.put("UserId", userId);

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }

    public static void getJianyingCollectionList(String lastIndexes, String userId, OnResultCallback onResultCallback) {
        IxlevelRequest ixlevelRequest = new IxlevelRequest(UrlUtil.getUrl(ResourceApi.JIANYING_COLLECTION_LIST));

        Map<String, String> params = new HashMap<>();
        params.put("LastIndexes", lastIndexes);
        params.put("UserId", userId);
        // Collections are fetched 100 rows per request, compared with 10 for the page listings.
        params.put("Rows", String.valueOf(100));

        ixlevelRequest.asyncExecute(params, onResultCallback);
    }
}
