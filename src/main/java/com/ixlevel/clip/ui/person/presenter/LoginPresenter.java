/*
 * Asks the SMS model to send a login code to the phone and tells the view whether it was sent.
 */
package com.ixlevel.clip.ui.person.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.LoginView;
import com.library.model.sms.SmsModel;

public class LoginPresenter extends BasePresenter<LoginView> {
    public LoginPresenter(LoginView view) {
        super(view);
    }

    public void sendSms(String phone) {
        SmsModel.sendLoginSms(phone,(code,isSuccess,bean,resultJson)->{
            if(isSuccess){
                // Only a true "data" value counts as sent, and anything else, or a failed call,
                // reports false.
                boolean result = resultJson.optBoolean("data",false);
                this.view.onSendSmsResult(result);
            }else{
                this.view.onSendSmsResult(false);
            }
        });
    }
}
