/*
 * Callbacks that MyPresenter invokes for login state, login requests, area and gender edits, VIP
 * and detail refreshes, and share lookups. Of the failure callbacks, only onLoginFailed receives
 * the cause.
 */
package com.beldarex.loveeditor.ui.my;

import com.library.arch.mvp.BaseView;
import com.library.common.data.AppShare;
import com.beldarex.loveeditor.data.DetailUserInfo;
import com.library.common.data.ShareInfo;
import com.library.common.data.WechatUserInfo;

public interface MyView extends BaseView {
    void onLogin();

    void onLogout();

    void onLoginSucc(WechatUserInfo userInfo);

    void onLoginFailed(Throwable e);

    void onModifyAreaSucc();

    void onModifyAreaFailed();

    void onModifyGenderSucc();

    void onModifyGenderFailed();

    void updateNotLoginExpireTime();

    void onUserDetailUpdate(DetailUserInfo detailUserInfo);

    void onUserDetailUpdateFailed();

    void updateVipView(boolean isVip);

    void showShare(AppShare appShare);

    void onShareInfoObtain(ShareInfo shareInfo);

}
