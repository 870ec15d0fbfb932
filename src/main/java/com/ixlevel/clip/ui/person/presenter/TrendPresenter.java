/*
 * Fetches works page by page, either the signed-in user's or another user's, and feeds them to the
 * view as OpusItem lists. Both paths parse the "data" array alike and use lastId to choose between
 * replacing the list and appending to it.
 */
package com.ixlevel.clip.ui.person.presenter;

import android.text.TextUtils;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.person.iview.ITrendView;
import com.ixlevel.core.utils.GsonUtils;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TrendPresenter extends BasePresenter<ITrendView> {
    public TrendPresenter(ITrendView view) {
        super(view);
    }

    public void getOpusList(String targetId, String lastId) {
        // A null or empty targetId selects the signed-in user's works, and any other value selects
        // that user's works.
        if (TextUtils.isEmpty(targetId)) {
            getUserOpusList(lastId);
        } else {
            getOtherOpusList(targetId, lastId);
        }
    }

    public void getUserOpusList(String lastId) {
        OpusModel.getUserOpusList(lastId,(code,isSuccess,bean,resultJson)->{

            // This is left null if the request fails or the array cannot be parsed. An absent data
            // array yields an empty list, so the view can tell an error from an empty page.
            List<OpusItem> dataList = null;
            if (isSuccess) {
                try {
                    JSONArray array = resultJson.optJSONArray("data");
                    if (array == null) {
                        dataList =  new ArrayList<>();
                    } else {
                        dataList = GsonUtils.jsonArray2List(array.toString(), OpusItem.class);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // For example, a lastId of null or "" calls onRefreshList to replace the list, while
            // any other value calls onLoadMoreList to append.
            if (TextUtils.isEmpty(lastId)) {
                this.view.onRefreshList(dataList);
            } else {
                this.view.onLoadMoreList(dataList);
            }
        });
    }

    public void getOtherOpusList(String targetId, String lastId) {
        OpusModel.getOtherOpusList(targetId,lastId,(code,isSuccess,bean,resultJson)->{

            // This follows the same null-versus-empty rule as the signed-in user's own works.
            List<OpusItem> dataList = null;
            if (isSuccess) {
                try {
                    JSONArray array = resultJson.optJSONArray("data");
                    if (array == null) {
                        dataList =  new ArrayList<>();
                    } else {
                        dataList = GsonUtils.jsonArray2List(array.toString(), OpusItem.class);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(lastId)) {
                this.view.onRefreshList(dataList);
            } else {
                this.view.onLoadMoreList(dataList);
            }
        });
    }
}
