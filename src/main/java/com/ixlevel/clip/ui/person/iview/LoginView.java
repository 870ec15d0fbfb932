/*
 * Callback reporting whether sending the SMS succeeded.
 */
package com.ixlevel.clip.ui.person.iview;

import com.ixlevel.baseui.base.BaseView;

public interface LoginView extends BaseView {

    void onSendSmsResult(boolean result);
}
