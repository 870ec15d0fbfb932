/*
 * Performs SMS-code login with the phone and code entries from the parameters via
 * AccountModel.smsLogin. On success it puts a masked phone number into the response data as
 * UserName, stores the data as user info and notifies observers with SMS.
 */
package com.library.logincore.clients;

import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.http.OnResultCallback;
import com.library.logincore.ILoginClient;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.library.model.account.AccountModel;

import java.util.Map;

import org.json.JSONObject;

public class SmsLoginClient implements ILoginClient {

    @Override
    public void login(Map<String, String> parames) {
        // Kept final so the callback can use it to build the masked name.
        final String phone = parames.get("phone");

        AccountModel.smsLogin(phone, parames.get("code"), new OnResultCallback() {
            @Override
            public void onResult(int code, boolean isSuccess, String message, JSONObject json) {
                if (isSuccess) {
                    try {
                        JSONObject data = json.optJSONObject("data");

                        // 用户名设为掩藏中间几位的手机号
                        char[] phoneChars = phone.toCharArray();
                        // Masks indices 3 through length minus 5. For 13812345678 (11 chars), i
                        // runs from 3 to 6, which gives 138****5678. Phones of 7 or fewer chars
                        // stay unmasked.
                        for (int i = 3; i < phoneChars.length - 4; i++) {
                            phoneChars[i] = '*';
                        }
                        data.put("UserName", new String(phoneChars));

                        UserManager.getInstance().updateUserInfo(data.toString());
                        LoginObservable.getInstance().notifyChange(LoginType.SMS, true, "登陆成功");
                    } catch (Exception ignored) {
                        ignored.printStackTrace();

                        LoginObservable.getInstance().notifyChange(LoginType.SMS, false, "登陆失败");
                    }
                } else LoginObservable.getInstance().notifyChange(LoginType.SMS, false, "登陆失败");
            }
        });
    }
}
