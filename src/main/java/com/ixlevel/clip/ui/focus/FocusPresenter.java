/*
 * Fetches one page of followed users, either for the logged-in user or for a target user, and
 * turns the JSON reply into FocusItem objects for FocusView. Cursor "0" means the first page, and
 * any other value continues from an earlier page. Each request gets its own callback that keeps
 * its cursor, which decides between replacing, appending, the empty state and the error state.
 * Unlike the fans list, Area is also parsed. The follow flag is left unset for the view to fill
 * in.
 */
package com.ixlevel.clip.ui.focus;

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

public class FocusPresenter extends BasePresenter<FocusView> {
    public FocusPresenter(FocusView view) {
        super(view);
    }

    public void getFocusList(String lastIndexes, String targetUserId) {
        String userId;
        // With no logged-in user, "0" is sent as the requesting user id.
        if (UserManager.getInstance().getUserInfo() != null) {
            userId = UserManager.getInstance().getUserInfo().getId();
        } else {
            userId = "0";
        }
        // A null or empty target loads the logged-in user's own list. Otherwise the other-user
        // endpoint gets both ids.
        if (TextUtils.isEmpty(targetUserId)) {
            UserFocusModel.getFocusList(lastIndexes, userId, new OnFocusResultCallback(lastIndexes));
        } else {
            UserFocusModel.getOtherFocusList(lastIndexes, userId, targetUserId, new OnFocusResultCallback(lastIndexes));
        }
    }

    /**
     * Each instance belongs to one request and keeps that request's cursor.
     */
    private class OnFocusResultCallback implements OnResultCallback {
        private String lastIndexes;

        public OnFocusResultCallback(String lastIndexes) {
            this.lastIndexes = lastIndexes;
        }

        @Override
        public void onResult(int code, boolean isSuccess, String message, JSONObject response) {
            if (!isSuccess) {
                // The error counts as a first-page error only when the cursor equals "0".
                view.onLoadError("0".equals(lastIndexes));
                return;
            }

            JSONArray data = response.optJSONArray("data");
            if (data == null) {
                // With no data array, the first page shows the empty state. A later page gets an
                // empty append, so refreshing still stops.
                if ("0".equals(lastIndexes)) {
                    view.onLoadEmpty();
                } else {
                    view.onDataLoad(true, new ArrayList<FocusItem>());
                }
                return;
            }

            List<FocusItem> focusItemList = new ArrayList<>();
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = data.optJSONObject(i);

                String id = jo.optString("Id");
                String nickName = jo.optString("Nickname");
                String userId = jo.optString("UserId");
                String headImg = jo.optString("Headimg");
                String area = jo.optString("Area");
                String createdDate = jo.optString("CreatedDate");
                // An absent or non-boolean IsMutual is read as false.
                boolean isMutual = jo.optBoolean("IsMutual", false);

                FocusItem focusItem = new FocusItem();
                focusItem.setId(id);
                focusItem.setUserId(userId);
                focusItem.setNickName(nickName);
                focusItem.setMutual(isMutual);
                focusItem.setHeadImg(headImg);
                focusItem.setArea(area);
                // The shown date is the text returned by TimeUtils.calDeltaMonthTimeString for the
                // raw CreatedDate.
                focusItem.setCreateDate(TimeUtils.calDeltaMonthTimeString(createdDate));

                focusItemList.add(focusItem);
            }

            // Cursor "0" gives append=false and any other cursor appends. An empty array on page
            // one arrives as an empty replace, not as onLoadEmpty.
            view.onDataLoad(!"0".equals(lastIndexes), focusItemList);
        }
    }
}
