/*
 * Loads another user's works page by page and gives the view OpusItem lists. It replaces the list
 * for a first page and appends for later ones.
 */
package com.ixlevel.clip.ui.person.presenter;

import android.text.TextUtils;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.ixlevel.clip.ui.person.iview.IOtherPersonWorkView;
import com.ixlevel.core.utils.GsonUtils;
import com.library.model.opus.OpusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OtherPersonWorksFragmentPresenter extends BasePresenter<IOtherPersonWorkView> {
    public OtherPersonWorksFragmentPresenter(IOtherPersonWorkView view) {
        super(view);
    }

    public void getOtherOpusList(String targetId, String lastId) {
        OpusModel.getOtherOpusList(targetId,lastId,(code,isSuccess,bean,resultJson)->{
            // This is null on a failed request or a parse error. An absent data array gives an
            // empty list instead, so the view can tell an error from an empty result.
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

            // A null or empty lastId marks the first page and calls onRefreshList, and any other
            // value calls onLoadMoreList.
            if (TextUtils.isEmpty(lastId)) {
                this.view.onRefreshList(dataList);
            } else {
                this.view.onLoadMoreList(dataList);
            }

        });
    }
}
