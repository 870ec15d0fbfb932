/*
 * Sends an SMS code for binding a phone number, then binds the phone with that code, and reports
 * each outcome to the view. A successful bind merges the returned data object into the stored user
 * info before the view is told.
 */
package com.ixlevel.clip.ui.person.presenter;

import com.ixlevel.baseui.base.BasePresenter;
import com.ixlevel.clip.ui.person.iview.BindPhoneView;
import com.ixlevel.core.preference.user.UserManager;
import com.library.model.sms.SmsModel;
import com.library.model.userinfo.UserInfoModel;

import org.json.JSONObject;

public class BindPhonePresenter extends BasePresenter<BindPhoneView> {
    public BindPhonePresenter(BindPhoneView view) {
        super(view);
    }

    public void sendSms(String phone) {
        SmsModel.sendBindPhoneSms(phone, (code,isSuccess,bean,resultJson)->{
            if(isSuccess){
                // The server's boolean under "data" decides the result, and a missing or
                // non-boolean value counts as false.
                boolean result = resultJson.optBoolean("data",false);
                this.view.onSendSmsResult(result);
            }else{
                this.view.onSendSmsResult(false);
            }
        });
    }

    public void bindPhone(String phone, String code) {
        UserInfoModel.bindPhone(phone, code, (i,b,s,jsonObject)->{
            if(!b){
                this.view.onBindPhoneResult(false,i,s);
            } else {
                try {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A missing data object throws here and lands in the catch, which reports
                    // failure with the same code and message.
                    UserManager.getInstance().updateUserInfoViaFields(data.toString());

                    this.view.onBindPhoneResult(true, i, s);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.view.onBindPhoneResult(false,i,s);
                }
            }
        });
    }
}
