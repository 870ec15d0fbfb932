/*
 * Callbacks reporting a phone-binding outcome with role and message, and whether an SMS was sent.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;

public interface BindPhoneView extends BaseView {

    void onBindPhoneResult(boolean result, int role, String msg);

    /**
     * @param result 是否发送成功
     */
    void onSendSmsResult(boolean result);
}
