/*
 * Fetches a page of opus items, either from the home feed or from a title search, and hands it to
 * the attached view. Both overloads parse the same response shape. A data object holds an Indexes
 * array, which is passed back as a JSON string cursor, and an Items array, whose entries are
 * converted one by one with Gson into OpusItem. Any exception, including an unsuccessful response
 * or a missing field, is caught and reported to the view as a failed update with a null cursor and
 * an empty list.
 */
package com.ixlevel.clip.ui.opus;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.http.OnResultCallback;
import com.google.gson.Gson;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailPresenter extends BasePresenter<IDetailView> {

    public DetailPresenter(IDetailView view) {
        super(view);
    }

    /**
     * The indexes argument is the cursor returned by an earlier call, and the next cursor is read
     * back from this response.
     */
    public void getList(String indexes) {
        OpusModel.getHomePageOpusList(indexes, (code, success, message, json) -> {
            try {
                if (!success) {
                    // Throwing here sends an unsuccessful request into the same catch branch as
                    // parse errors, so the view sees only one failure path.
                    throw new IllegalStateException("请求失败:" + message);
                }


                JSONObject data = json.optJSONObject("data");

                // If Indexes or Items is absent, optJSONArray returns null and the following call
                // throws, which the catch below turns into a failure report.
                String indexes1 = data.optJSONArray("Indexes").toString();
                JSONArray items = data.optJSONArray("Items");
                int length = items.length();
                Gson gson = new Gson();
                List<OpusItem> opusItems = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    OpusItem opusItem = gson.fromJson(items.getJSONObject(i).toString(), OpusItem.class);
                    opusItems.add(opusItem);
                }
                view.onUpdateList(true, indexes1, opusItems);
            } catch (Exception ex) {
                ex.printStackTrace();
                view.onUpdateList(false, null, new ArrayList<>());
            }
        });
    }

    public void getList(String title, String indexes) {
        OpusModel.getSearchOpus(title, false, indexes, new OnResultCallback() {
            @Override
            public void onResult(int code, boolean success, String message, JSONObject json) {
                try {
                    if (!success) {
                        throw new IllegalStateException("请求失败:" + message);
                    }


                    JSONObject data = json.optJSONObject("data");

                    String indexes1 = data.optJSONArray("Indexes").toString();
                    JSONArray items = data.optJSONArray("Items");
                    int length = items.length();
                    Gson gson = new Gson();
                    List<OpusItem> opusItems = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        OpusItem opusItem = gson.fromJson(items.getJSONObject(i).toString(), OpusItem.class);
                        opusItems.add(opusItem);
                    }
                    view.onUpdateList(true, indexes1, opusItems);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    view.onUpdateList(false, null, new ArrayList<>());
                }
            }
        });
    }
}
