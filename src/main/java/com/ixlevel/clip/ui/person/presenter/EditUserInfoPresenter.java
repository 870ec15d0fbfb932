/*
 * Loads and edits the signed-in user's profile fields (nickname, address, gender and avatar)
 * through the user-info model. Each request first shows a status text on the view. All requests
 * share one callback, which merges the returned data into the stored user info and reports the
 * refreshed info back. The avatar is uploaded first on a worker thread, and only the server path
 * it returns is sent as the profile change.
 */
package com.ixlevel.clip.ui.person.presenter;

import android.text.TextUtils;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.EditUserInfoView;
import com.ixlevel.core.preference.user.UserInfo;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.http.OnResultCallback;
import com.library.model.upload.UploadModel;
import com.library.model.userinfo.UserInfoModel;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class EditUserInfoPresenter extends BasePresenter<EditUserInfoView> {

    public EditUserInfoPresenter(EditUserInfoView view) {
        super(view);
    }

    /**
     * All requests share this callback, and it moves to the UI thread before it touches the view.
     * A failed call, or a missing data object that throws in the try, reports false with null
     * info.
     */
    private final OnResultCallback callback = (i, b, s, jsonObject) -> UIThreadUtil.runOnUiThread(() -> {
        if (!b) {
            this.view.onUserDetailUpdate(false, null);
        } else {
            try {
                JSONObject data = jsonObject.optJSONObject("data");
                UserManager.getInstance().updateUserInfoViaFields(data.toString());
                // The info is read after the merge, so the view gets the whole stored profile and
                // not just the changed field.
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                this.view.onUserDetailUpdate(true, userInfo);
            } catch (Exception e) {
                e.printStackTrace();
                this.view.onUserDetailUpdate(false, null);
            }
        }
    });

    public void getUserDetail() {
        this.view.onStartUpdateInfo("正在加载用户信息");
        UserInfoModel.getUserDetail(callback);
    }

    public void updateNickname(String nickname) {
        this.view.onStartUpdateInfo("正在修改用户昵称");
        UserInfoModel.updateNickName(nickname,callback);
    }

    public void updateAddress(String province, String city, String dist) {
        this.view.onStartUpdateInfo("正在修改地址");
        UserInfoModel.updateAddress(province,city,dist,callback);
    }

    public void updateGender(int gender) {
        this.view.onStartUpdateInfo("正在修改性别");
        UserInfoModel.updateGender(gender,callback);
    }

    public void updateAvatar(File file){
        this.view.onStartUpdateInfo("正在上传头像");
        ThreadPoolUtil.getInstance().execInCached(()->{
            // This runs off the UI thread. An empty or null returned path counts as a failed
            // upload.
            String serverImgPath = UploadModel.uploadCover(new HashMap<>(), System.currentTimeMillis(), file, null);
            if (!TextUtils.isEmpty(serverImgPath)) {
                UserInfoModel.updateAvatar(serverImgPath, callback);
            } else {
                // This failure is posted to the UI thread, like the callback path.
                UIThreadUtil.runOnUiThread(() -> this.view.onUserDetailUpdate(false, null));
            }
        });
    }


}
