/*
 * Fetches a page of works for a query through OpusModel and turns the JSON reply into OpusItem
 * objects for SearchOpusView. The reply's data object must carry an Indexes array, which becomes
 * the paging cursor, and an Items array whose elements are each parsed by Gson. Every outcome,
 * including a request failure or a parse problem, is reported once through onSearchResult;
 * failures give a null cursor and an empty list.
 */
package com.ixlevel.clip.ui.search;

import android.text.TextUtils;
import android.util.Log;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.http.OnResultCallback;
import com.google.gson.Gson;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchOpusPresenter extends BasePresenter<SearchOpusView> {

    private static final String TAG = SearchOpusPresenter.class.getSimpleName();

    /**
     * 开始搜索
     *
     * @param indexes         索引
     * @param isPull2Refresh  是否是下拉刷新、上拉加载
     */
    public void startSearch(String indexes, boolean isPull2Refresh, String keyWords) {
        // isPull2Refresh goes both to the model and back to the view, where it decides between
        // replacing and appending.
        OpusModel.getSearchOpus(indexes, isPull2Refresh, keyWords, new OnResultCallback() {
            @Override
            public void onResult(int code, boolean success, String msg, JSONObject data) {
                try {
                    if (!success) {
                        // Throwing sends request failures into the same catch as parse errors, so
                        // the view has a single failure path.
                        throw new IllegalStateException("请求失败:" + msg);
                    }
                    data = data.optJSONObject("data");
                    JSONArray jsonIndexes = data.optJSONArray("Indexes");
                    JSONArray jsonItems = data.optJSONArray("Items");
                    // If data, Indexes or Items is missing, a dereference from here on throws, and
                    // the catch reports a failed load.
                    Log.w(TAG, String.format("getLatestVideoList: indexes : %s", jsonIndexes.toString()));
                    int length = jsonItems.length();
                    Gson gson = new Gson();
                    List<OpusItem> OpusItemList = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jsonItems.getJSONObject(i);
                        OpusItemList.add(gson.fromJson(item.toString(), OpusItem.class));
                    }
                    // The array's JSON text, not its elements, is what gets stored in settings and
                    // passed to the view as the cursor.
                    if (!TextUtils.isEmpty(jsonIndexes.toString())) {
                        SettingManager.getInstance().setValue("home_latest_indexes", jsonIndexes.toString());
                    }
                    view.onSearchResult(true, isPull2Refresh, jsonIndexes.toString(), OpusItemList);
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onSearchResult(false, isPull2Refresh, null, new ArrayList<>());
                }
            }
        });
    }

    public SearchOpusPresenter(SearchOpusView view) {
        super(view);
    }
}
