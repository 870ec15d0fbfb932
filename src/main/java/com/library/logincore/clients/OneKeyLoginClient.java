/*
 * Performs one-key login by sending the token entry from the parameters to
 * AccountModel.oneKeyLogin. On success the response's data object becomes the stored user info and
 * observers receive ONE_KEY_LOGIN.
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

public class OneKeyLoginClient implements ILoginClient {

    @Override
    public void login(Map<String, String> parames) {
        // A missing token key sends a null token; a null map throws here before any request,
        // though LoginManager never passes null.
        AccountModel.oneKeyLogin(parames.get("token"), new OnResultCallback() {
            @Override
            public void onResult(int code, boolean isSuccess, String message, JSONObject json) {
                if (isSuccess) {
                    try {
                        // A null json or an absent data object makes the next line throw, and the
                        // catch turns that into a failure notification.
                        JSONObject data = json.optJSONObject("data");

                        UserManager.getInstance().updateUserInfo(data.toString());
                        LoginObservable.getInstance().notifyChange(LoginType.ONE_KEY_LOGIN, true, "登陆成功");
                    } catch (Exception ignored) {
                        ignored.printStackTrace();

                        LoginObservable.getInstance().notifyChange(LoginType.ONE_KEY_LOGIN, false, "登陆失败");
                    }
                } else LoginObservable.getInstance().notifyChange(LoginType.ONE_KEY_LOGIN, false, "登陆失败");
            }
        });
    }
}
