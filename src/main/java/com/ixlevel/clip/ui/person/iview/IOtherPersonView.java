/*
 * Callback delivering the loaded info of a target user to the view.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.core.preference.user.UserInfo;

public interface IOtherPersonView extends BaseView {

    void onTargetUserInfoLoad(UserInfo info);
}
