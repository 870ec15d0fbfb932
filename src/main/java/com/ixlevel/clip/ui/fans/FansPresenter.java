/*
 * Fetches one page of fans, either for the logged-in user or for a target user, and turns the JSON
 * reply into FanItem objects for FansView. The caller passes a cursor. "0" means the first page,
 * and any other value continues from an earlier page. Each request gets its own callback that
 * keeps that cursor, so when the reply arrives the callback can choose between replacing the list,
 * appending to it, showing the empty state or showing an error.
 */
package com.ixlevel.clip.ui.fans;

import android.text.TextUtils;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.TimeUtils;
import com.ixlevel.http.OnResultCallback;
import com.library.model.userfocus.UserFocusModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansPresenter extends BasePresenter<FansView> {
    public FansPresenter(FansView view) {
        super(view);
    }

    public void getFansList(String lastIndexes, String targetUserId) {
        // When no user is logged in, "0" is sent as the requesting user id.
        String userId;
        if (UserManager.getInstance().getUserInfo() != null) {
            userId = UserManager.getInstance().getUserInfo().getId();
        } else {
            userId = "0";
        }

        // A null or empty target asks for the logged-in user's own fans. Otherwise the other-user
        // endpoint gets both ids.
        if (TextUtils.isEmpty(targetUserId)) {
            UserFocusModel.getFansList(lastIndexes, userId, new OnFansResultCallback(lastIndexes));
        } else {
            UserFocusModel.getOtherFansList(lastIndexes, userId, targetUserId, new OnFansResultCallback(lastIndexes));
        }
    }

    /**
     * Keeps the cursor of its own request, so overlapping requests are each judged against their
     * own page.
     */
    private class OnFansResultCallback implements OnResultCallback {
        private String lastIndexes;

        public OnFansResultCallback(String lastIndexes) {
            this.lastIndexes = lastIndexes;
        }

        @Override
        public void onResult(int code, boolean isSuccess, String message, JSONObject response) {
            if (!isSuccess) {
                // The firstPage flag is true only when the cursor is exactly "0".
                view.onLoadError("0".equals(lastIndexes));
                return;
            }

            JSONArray data = response.optJSONArray("data");
            if (data == null) {
                // A missing data array shows the empty state only on the first page. On a later
                // page it sends an empty append, so the view still stops refreshing.
                if ("0".equals(lastIndexes)) {
                    view.onLoadEmpty();
                } else {
                    view.onDataLoad(true, new ArrayList<FanItem>());
                }
                return;
            }

            List<FanItem> fanItemList = new ArrayList<>();
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = data.optJSONObject(i);

                String userId = jo.optString("UserId");
                String id = jo.optString("Id");
                String nickName = jo.optString("Nickname");
                String headImg = jo.optString("Headimg");
                String createdDate = jo.optString("CreatedDate");
                // An absent or non-boolean IsMutual counts as not mutual.
                boolean isMutual = jo.optBoolean("IsMutual", false);

                FanItem fanItem = new FanItem();
                fanItem.setId(id);
                fanItem.setUserId(userId);
                fanItem.setNickName(nickName);
                fanItem.setMutual(isMutual);
                fanItem.setHeadImg(headImg);
                // The date goes through TimeUtils.calDeltaMonthTimeString, and the result is the
                // text the adapter shows.
                fanItem.setCreateDate(TimeUtils.calDeltaMonthTimeString(createdDate));

                fanItemList.add(fanItem);
            }

            // Cursor "0" replaces the list and any other cursor appends. An empty array on the
            // first page arrives here as onDataLoad(false, empty list), not as onLoadEmpty.
            view.onDataLoad(!"0".equals(lastIndexes), fanItemList);
        }
    }
}
