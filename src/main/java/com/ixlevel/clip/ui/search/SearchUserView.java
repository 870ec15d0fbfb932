/*
 * Callback through which SearchUserPresenter returns a page of users and whether it replaces or
 * extends the list.
 */
package com.ixlevel.clip.ui.search;

import com.ixlevel.baseui.base.BaseView;
import com.ixlevel.core.preference.user.UserInfo;

import java.util.List;

public interface SearchUserView extends BaseView {

    void onSearchResult(boolean success, boolean isPull2Refresh, List<UserInfo> userInfoList);

}
