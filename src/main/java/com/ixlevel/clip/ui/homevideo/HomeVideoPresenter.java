/*
 * Fetches recommend and latest video pages for a HomeVideoView, paging by a server-supplied cursor
 * kept in settings. Each method reads its cursor from its own settings key and sends it with
 * getHomeOpus. The callback parses the returned Items into OpusItem objects with Gson and saves
 * the returned Indexes as the next cursor before reporting. Successive calls therefore walk
 * forward through the list, and a refresh clears the cursor first. The two methods differ only in
 * the settings key and the boolean passed as getHomeOpus's second argument.
 */
package com.ixlevel.clip.ui.homevideo;

import android.text.TextUtils;
import android.util.Log;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.core.preference.setting.SettingManager;
import com.google.gson.Gson;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeVideoPresenter extends BasePresenter<HomeVideoView> {
    private static final String TAG = HomeVideoPresenter.class.getSimpleName();

    public HomeVideoPresenter(HomeVideoView view) {
        super(view);
    }


    /**
     * isRefresh overwrites the stored cursor with null before it is read back; isLoadMore is
     * passed to getHomeOpus unchanged.
     */
    public void getRecommendVideoList(boolean isRefresh, boolean isLoadMore) {
        if (isRefresh) {
            SettingManager.getInstance().setValue("home_recommend_indexes", null);
        }
        // The cursor is read when the request is sent and replaced only in the callback, so two
        // calls made before the first response both send the same cursor.
        String indexes = SettingManager.getInstance().getValue("home_recommend_indexes");

        Log.d(TAG, String.format("getRecommendVideoList: indexes : %s", indexes));

        OpusModel.getHomeOpus(indexes, false, isLoadMore,
                (code, success, message, response) -> {
                    try {
                        if (!success) {
                            throw new IllegalStateException("请求失败:" + message);
                        }

                        // A missing data object, Indexes array or Items array makes the next
                        // dereference throw, and the catch turns that into a failed, empty update.
                        JSONObject data = response.optJSONObject("data");
                        JSONArray jaIndexes = data.optJSONArray("Indexes");
                        JSONArray jaData = data.optJSONArray("Items");
                        Log.w(TAG, String.format("getRecommendVideoList: indexes : %s", jaIndexes.toString()));
                        int length = jaData.length();
                        List<OpusItem> itemList = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < length; i++) {
                            JSONObject js = jaData.getJSONObject(i);
                            OpusItem item = gson.fromJson(js.toString(), OpusItem.class);
                            itemList.add(item);
                        }

                        // A received Indexes array always prints as non-empty text, at least "[]",
                        // so any received cursor replaces the stored one.
                        if (!TextUtils.isEmpty(jaIndexes.toString())) {
                            SettingManager.getInstance().setValue("home_recommend_indexes", jaIndexes.toString());
                        }
                        view.onUpdateList(true, jaIndexes.toString(), itemList);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure before the save leaves the stored cursor unchanged, so a retry
                        // sends the same cursor again.
                        view.onUpdateList(false, null, new ArrayList<>());
                    }
                });

    }

    public void getLatestVideoList(boolean isRefresh, boolean isLoadMore) {
        if (isRefresh) {
            SettingManager.getInstance().setValue("home_latest_indexes", null);
        }
        String indexes = SettingManager.getInstance().getValue("home_latest_indexes");
        Log.d(TAG, String.format("getLatestVideoList: indexes : %s", indexes));
        // The true passed here, against false in the recommend request, is the only argument that
        // tells the two lists apart besides the settings key.
        OpusModel.getHomeOpus(indexes, true, isLoadMore,
                (code, success, message, response) -> {
                    try {
                        if (!success) {
                            throw new IllegalStateException("请求失败:" + message);
                        }

                        JSONObject data = response.optJSONObject("data");
                        JSONArray jaIndexes = data.optJSONArray("Indexes");
                        JSONArray jaData = data.optJSONArray("Items");

                        Log.w(TAG, String.format("getLatestVideoList: indexes : %s", jaIndexes.toString()));
                        int length = jaData.length();
                        List<OpusItem> itemList = new ArrayList<>();
                        Gson gson = new Gson();
                        for (int i = 0; i < length; i++) {
                            JSONObject js = jaData.getJSONObject(i);
                            OpusItem item = gson.fromJson(js.toString(), OpusItem.class);
                            itemList.add(item);
                        }
                        if (!TextUtils.isEmpty(jaIndexes.toString())) {
                            SettingManager.getInstance().setValue("home_latest_indexes", jaIndexes.toString());
                        }

                        view.onUpdateList(true, jaIndexes.toString(), itemList);

                    } catch (Exception e) {
                        e.printStackTrace();
                        view.onUpdateList(false, null, new ArrayList<>());
                    }

                });
    }
}
