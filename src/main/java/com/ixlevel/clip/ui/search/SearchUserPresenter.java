/*
 * Requests a page of users that match a query, after an optional last user id, and turns the
 * reply's data array into UserInfo objects for SearchUserView. A failed request or a reply without
 * a data array is reported as a failure with an empty list.
 */
package com.ixlevel.clip.ui.search;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.utils.GsonUtils;
import com.ixlevel.http.OnResultCallback;
import com.library.model.userinfo.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchUserPresenter extends BasePresenter<SearchUserView> {

    private static final String TAG = SearchUserPresenter.class.getSimpleName();

    public void startSearch(String lastUid, boolean isPull2Refresh, String keyWords) {

        // isPull2Refresh is not sent to the model; it is only passed back so the view knows
        // whether to replace or append.
        UserInfoModel.searchUser(lastUid, keyWords, new OnResultCallback() {
            @Override
            public void onResult(int code, boolean success, String msg, JSONObject data) {
                if (!success || data.optJSONArray("data") == null) {
                    view.onSearchResult(false, isPull2Refresh, new ArrayList<>());
                    return;
                }
                List<UserInfo> userList = GsonUtils.jsonArray2List(data.optJSONArray("data").toString(), UserInfo.class);
                view.onSearchResult(true, isPull2Refresh, userList);

            }
        });
    }

    public SearchUserPresenter(SearchUserView view) {
        super(view);
    }
}
