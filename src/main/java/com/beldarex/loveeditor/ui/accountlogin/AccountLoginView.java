/*
 * Callbacks AccountLoginPresenter uses to report a login result back to AccountLoginActivity.
 */
package com.beldarex.loveeditor.ui.accountlogin;

import com.library.arch.mvp.BaseView;
import com.library.common.data.UserLoginInfo;

public interface AccountLoginView extends BaseView {
    void loginSuccessfully(UserLoginInfo info);
    void loginFailed(int code, String errMsg);
}
