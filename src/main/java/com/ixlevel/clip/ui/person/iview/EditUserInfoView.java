/*
 * Callbacks marking when a named field starts updating and reporting the resulting user info.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.core.preference.user.UserInfo;

public interface EditUserInfoView extends BaseView {

    void onStartUpdateInfo(String field);

    void onUserDetailUpdate(boolean success, UserInfo userInfo);

}
