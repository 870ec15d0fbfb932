/*
 * Loads another user's profile by id and passes it to the view as a UserInfo, without touching the
 * signed-in user's stored info.
 */
package com.ixlevel.clip.ui.person.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.IOtherPersonView;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.utils.GsonUtils;
import com.library.model.userinfo.UserInfoModel;

import org.json.JSONObject;

public class OtherPersonPresenter extends BasePresenter<IOtherPersonView> {
    public OtherPersonPresenter(IOtherPersonView view) {
        super(view);
    }

    public void getOtherUserInfo(String targetId) {
        UserInfoModel.getOtherUserInfo(targetId,(code,isSuccess,bean,resultJson)->{
            if (isSuccess) {
                try {
                    JSONObject data = resultJson.optJSONObject("data");
                    // A missing data object or unparsable JSON throws into the catch, which hands
                    // the view null instead.
                    UserInfo userInfo = GsonUtils.json2Class(data.toString(), UserInfo.class);
                    this.view.onTargetUserInfoLoad(userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.view.onTargetUserInfoLoad(null);
                }
            }


        });
    }
}
