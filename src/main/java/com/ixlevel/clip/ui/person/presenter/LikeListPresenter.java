/*
 * Fetches liked works page by page, either the signed-in user's or another user's, and feeds them
 * to the view as OpusItem lists. Both fetches parse the "data" array the same way and use lastId
 * to tell a first page from a later one.
 */
package com.ixlevel.clip.ui.person.presenter;

import android.text.TextUtils;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.person.iview.ILikeView;
import com.ixlevel.core.utils.GsonUtils;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LikeListPresenter extends BasePresenter<ILikeView> {
    public LikeListPresenter(ILikeView view) {
        super(view);
    }

    public void getLikeList(String targetId, String lastId) {
        // An empty or null targetId means the signed-in user, and any other value selects that
        // user's likes.
        if (TextUtils.isEmpty(targetId)) {
            getUserLikeList(lastId);
        } else {
            getOtherLikeList(targetId, lastId);
        }
    }

    public void getUserLikeList(String lastId) {
        OpusModel.getUserLikeList(lastId,(code,isSuccess,bean,resultJson)->{

            // This stays null when the request fails or parsing throws. So the view gets null for
            // an error and an empty list when the response has no data array.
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

            // A null or empty lastId replaces the list through onRefreshList, and any other lastId
            // appends through onLoadMoreList.
            if (TextUtils.isEmpty(lastId)) {
                this.view.onRefreshList(dataList);
            } else {
                this.view.onLoadMoreList(dataList);
            }
        });
    }

    public void getOtherLikeList(String targetId, String lastId) {
        OpusModel.getOtherLikeList(targetId,lastId,(code,isSuccess,bean,resultJson)->{

            // This follows the same null-versus-empty rule as the signed-in user's list.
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
