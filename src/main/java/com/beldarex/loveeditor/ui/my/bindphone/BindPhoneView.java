/*
 * Callbacks through which BindPhonePresenter reports input errors and the outcome of sending and
 * checking the SMS code.
 */
package com.beldarex.loveeditor.ui.my.bindphone;

import com.library.arch.mvp.BaseView;

public interface BindPhoneView extends BaseView {
    void onPhoneInputFailed();

    void onCodeInputFailed();

    void onVerifyCodeSend();

    void onVerifyCodeSendFailed();

    void onBindSucc();

    void onBindFailed();
}
