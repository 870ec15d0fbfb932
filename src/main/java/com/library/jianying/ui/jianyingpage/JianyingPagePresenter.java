/*
 * Fetches one column's items through ResourceModel, parses each JSON array element into
 * JianyingData with Gson, and reports the result to the view. getData pages by index and reads the
 * array from data.Items; getDataEncryption pages by the last item id and reads a top-level data
 * array. An unsuccessful response, a missing field or a parse error is caught and reported as a
 * failure, together with any items parsed before the error.
 */
package com.library.jianying.ui.jianyingpage;

import android.text.TextUtils;

import com.ixlevel.baseui.base.BasePresenter;
import com.google.gson.Gson;
import com.library.jianying.entities.JianyingData;
import com.library.model.resources.ResourceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JianyingPagePresenter extends BasePresenter<JianyingPageView> {

    public JianyingPagePresenter (JianyingPageView view){
        super(view);
    }

    /**
     * 获取pageIndex页面的数据
     */
    public void getData(int pageIndex,String columnId) {
        // The page index is sent to the model as a string.
        ResourceModel.updateJianyingPage(String.valueOf(pageIndex), columnId, (code, success, message, json) -> {
            List<JianyingData> datum = new ArrayList<>();
            try {
                if (!success) {
                    throw new IllegalStateException(message);
                }
                // optJSONObject and optJSONArray return null when a key is absent, and the
                // following call on null throws, which is reported as a failure.
                JSONArray jsonArray = json.optJSONObject("data").optJSONArray("Items");
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    JianyingData data = gson.fromJson(object.toString(), JianyingData.class);
                    datum.add(data);
                }
                // Only page 1 is reported as a refresh; every other index is treated as appended
                // data.
                view.onJianyingResult(true, 1 == pageIndex, datum);
            } catch (Exception e) {
                e.printStackTrace();
                view.onJianyingResult(false, 1 == pageIndex, datum);
            }
        });
    }

    /**
     * 按itemID分页获取加密数据
     */
    public void getDataEncryption(String itemID,String columnID) {
        ResourceModel.getJianyingPageEncryption(itemID, columnID, (code, success, message, json) -> {
            List<JianyingData> datum = new ArrayList<>();
            try {
                if (!success) {
                    throw new IllegalStateException(message);
                }
                // The response must carry "data" as a top-level array; for any other shape,
                // jsonArray is null and the call fails.
                JSONArray jsonArray = json.optJSONArray("data");
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    JianyingData data = gson.fromJson(object.toString(), JianyingData.class);
                    datum.add(data);
                }
                // An empty id or "0" marks a refresh: "0" replaces the list, while "57" is
                // appended after the current items.
                view.onJianyingResult(true, TextUtils.isEmpty(itemID) || "0".equals(itemID), datum);
            } catch (Exception e) {
                e.printStackTrace();
                view.onJianyingResult(false, TextUtils.isEmpty(itemID) || "0".equals(itemID), datum);
            }
        });
    }
}
