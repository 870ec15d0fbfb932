/*
 * Fetches one page of the user's favorited templates from ResourceModel and converts the JSON
 * "data" array into JianyingData objects with Gson. The result goes to the view through
 * onJianyingList. Any failure, such as an unsuccessful response, a missing array or a parse error,
 * is caught and reported as success=false together with whatever items were parsed before it.
 */
package com.ixlevel.clip.ui.jianyingfavorite;

import android.util.Log;

import com.ixlevel.baseui.base.BasePresenter;
import com.google.gson.Gson;
import com.library.jianying.entities.JianyingData;
import com.library.model.resources.ResourceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JianyingFavoritePresenter extends BasePresenter<JianyingFavoriteView> {
    private static final String TAG = JianyingFavoritePresenter.class.getSimpleName();

    public JianyingFavoritePresenter(JianyingFavoriteView view) {
        super(view);
    }

    public void getData(String index, String userId) {
        ResourceModel.getJianyingCollectionList(index, userId, (code, result, msg, data) -> {
            List<JianyingData> jianyingData = new ArrayList<>();
            try {
                if (!result) {
                    // Throwing here sends unsuccessful responses down the same catch path as parse
                    // errors.
                    throw new IllegalStateException(msg);
                }
                JSONArray jsonArray = data.optJSONArray("data");
                Gson gson = new Gson();
                // If "data" is missing, jsonArray is null and the loop throws
                // NullPointerException, which the catch reports as a failure.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JianyingData one = gson.fromJson(jsonArray.optJSONObject(i).toString(), JianyingData.class);
                    jianyingData.add(one);
                }
                view.onJianyingList(true, jianyingData);
            } catch (Exception e) {
                Log.e(TAG, "getData: " + e.getMessage());
                view.onJianyingList(false, jianyingData);
            }
        });
    }
}
