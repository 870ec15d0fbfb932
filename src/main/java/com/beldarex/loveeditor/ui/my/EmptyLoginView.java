/*
 * Callbacks that EmptyLoginPresenter uses to report login success or failure and to request a
 * progress dialog.
 */
package com.beldarex.loveeditor.ui.my;

import com.library.arch.mvp.BaseView;
import com.library.common.data.WechatUserInfo;

public interface EmptyLoginView extends BaseView {

	void onLoginSucc(WechatUserInfo wechatUserInfo);

	void onLoginFailed(Throwable throwable);

	void showProgressDialog();
}
