/*
 * Performs anonymous login by calling AccountModel.anonymousLogin. On success it stores the
 * response's data object as user info and then notifies observers with ANONYMOUS. The parameters
 * passed in are not read.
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

public class AnonymousLoginClient implements ILoginClient {

    @Override
    public void login(Map<String, String> parames) {
        //1、获取授权信息
        UserManager.getInstance().getAuth();

        //2、请求匿名登陆
        AccountModel.anonymousLogin(new OnResultCallback() {
            @Override
            public void onResult(int code, boolean isSuccess, String message, JSONObject json) {
                // Only the success flag from the callback decides the branch; the code and message
                // are not read.
                if (isSuccess) {
                    try {
                        // If json is null, or data is absent or not an object, the next line
                        // throws and the catch reports failure instead of storing anything.
                        JSONObject data = json.optJSONObject("data");

                        UserManager.getInstance().updateUserInfo(data.toString());
                        LoginObservable.getInstance().notifyChange(LoginType.ANONYMOUS, true, "登陆成功");
                    } catch (Exception ignored) {
                        ignored.printStackTrace();

                        LoginObservable.getInstance().notifyChange(LoginType.ANONYMOUS, false, "登陆失败");
                    }
                } else LoginObservable.getInstance().notifyChange(LoginType.ANONYMOUS, false, "登陆失败");
            }
        });

    }
}
