/*
 * Loads home-page work lists for one of two categories and hands each page to an
 * IHomeFragmentView. getList picks the request from the category field, which setCategory sets and
 * which starts as "recommend". Each request parses the response items into OpusItem objects with
 * Gson and reports them with a cursor for the next page. The recommend path also saves its cursor
 * under the "home_indexes" setting, so a later call without a cursor resumes from it.
 */
package com.ixlevel.clip.ui.home.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.home.iview.IHomeFragmentView;
import com.ixlevel.core.preference.setting.SettingManager;
import com.google.gson.Gson;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragmentPresenter extends BasePresenter<IHomeFragmentView> {
    private final static String TAG = HomeFragmentPresenter.class.getSimpleName();

    /**
     * Chooses the request getList makes; only "latest" and "recommend" are handled.
     */
    private String category = "recommend";

    public HomeFragmentPresenter(IHomeFragmentView view) {
        super(view);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * A null or empty category reports failure with an empty list. Any value other than the two
     * known names makes no request and no callback, so the view never hears back.
     */
    public void getList(String indexes) {
        if (TextUtils.isEmpty(category)) {
            view.onUpdateList(false, null, new ArrayList<>());
        } else {
            switch (category) {
                case "latest":
                    getLatestList(indexes);
                    break;
                case "recommend":
                    getRecommendList(indexes);
                    break;
            }
        }
    }

    /**
     * Requests the latest list after the given cursor. Any failure is caught and reported as
     * failure with an empty list. This includes a missing "data" array, since optJSONArray yields
     * null and the toString call then throws, and an item Gson cannot map.
     */
    private void getLatestList(String indexes) {
        OpusModel.getHomePageOpusLatestList(indexes, (code, success, message, response) -> {
            try {
                if (!success) {
                    throw new IllegalStateException("请求失败:" + message);
                }

                JSONArray jaData = response.optJSONArray("data");
                Log.d(TAG, "getLatestList: " + jaData.toString());
                int length = jaData.length();
                Gson gson = new Gson();
                List<OpusItem> itemList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject js = jaData.getJSONObject(i);
                    OpusItem item = gson.fromJson(js.toString(), OpusItem.class);
                    itemList.add(item);
                }

                // the id of the last item is the cursor for the next page
                OpusItem last = itemList.size() > 0 ? itemList.get(itemList.size() - 1) : new OpusItem();
                // An empty page passes the id of a freshly built OpusItem, so the cursor is
                // whatever that default id is.
                view.onUpdateList(true, last.getId(), itemList);
            } catch (Exception e) {
                e.printStackTrace();
                view.onUpdateList(false, null, new ArrayList<>());
            }
        });
    }

    /**
     * An empty cursor falls back to the one saved by the last successful call, so a call without a
     * cursor resumes from the stored position.
     */
    private void getRecommendList(String indexes) {
        if (TextUtils.isEmpty(indexes)) {
            indexes = SettingManager.getInstance().getValue("home_indexes");
        }

        OpusModel.getHomePageOpusList(indexes, (code, success, message, response) -> {
            try {
                if (!success) {
                    throw new IllegalStateException("请求失败:" + message);
                }

                JSONObject data = response.optJSONObject("data");
                // The response is an object holding both the next cursor ("Indexes") and the page
                // ("Items"). If either is absent, the null dereference below lands in the catch.
                JSONArray jaIndexes = data.optJSONArray("Indexes");
                JSONArray jaData = data.optJSONArray("Items");
                Log.d(TAG, "getRecommendList: " + jaData.toString());
                int length = jaData.length();
                List<OpusItem> itemList = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < length; i++) {
                    JSONObject js = jaData.getJSONObject(i);
                    OpusItem item = gson.fromJson(js.toString(), OpusItem.class);
                    itemList.add(item);
                }

                // A present array never prints as empty text, because an empty one prints as "[]",
                // so this saves whenever Indexes exists.
                if (!TextUtils.isEmpty(jaIndexes.toString())) {
                    SettingManager.getInstance().setValue("home_indexes", jaIndexes.toString());
                }

                // The cursor handed to the view is the raw JSON text of Indexes, the same string
                // stored above.
                view.onUpdateList(true, jaIndexes.toString(), itemList);
            } catch (Exception e) {
                e.printStackTrace();
                view.onUpdateList(false, null, new ArrayList<>());
            }
        });
    }

}
