/*
 * Refreshes the signed-in user's info from the server. It merges the info into the stored user
 * info on the UI thread, then asks the view to redraw.
 */
package com.ixlevel.clip.ui.person.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.IPersonFragmentView;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.UIThreadUtil;
import com.library.model.userinfo.UserInfoModel;

import org.json.JSONObject;

public class PersonFragmentPresenter extends BasePresenter<IPersonFragmentView> {
    public PersonFragmentPresenter(IPersonFragmentView view) {
        super(view);
    }

    public void updateUserDetail() {
        UserInfoModel.getMyUserInfo((code, isSuccess, bean, resultJson) -> UIThreadUtil.runOnUiThread(()->{
            try {
                if (!isSuccess) {
                    // Throwing here sends failures into the same catch as parse errors. So any
                    // failure is only logged, and the view is not called.
                    throw new IllegalArgumentException("刷新失败");
                }
                JSONObject data = resultJson.optJSONObject("data");
                UserManager.getInstance().updateUserInfoViaFields(data.toString());
                this.view.onRefreshUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
    }

}
