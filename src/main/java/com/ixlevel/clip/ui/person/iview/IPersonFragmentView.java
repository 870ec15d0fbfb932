/*
 * Single callback telling the view to refresh its user info.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;

public interface IPersonFragmentView extends BaseView {

    void onRefreshUserInfo();
}
