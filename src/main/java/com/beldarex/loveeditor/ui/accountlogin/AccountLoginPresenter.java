/*
 * Sends a login request and turns the response into either a stored session or a failure callback.
 * login builds a JSON body from the saved app id, phone and password and posts it through
 * ApiV2.userLogin. On success it writes the VIP flag, the token and a login marker to
 * PreferenceManager before handing the UserLoginInfo to the view.
 */
package com.beldarex.loveeditor.ui.accountlogin;

import com.library.arch.mvp.BasePresenter;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.RxSwitcher;
import com.library.arch.rx.SimpleObserver;
import com.library.common.data.UserLoginInfo;
import com.library.common.utils.JsonUtils;
import com.library.common.utils.PreferenceManager;
import com.library.http.ApiV2;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginPresenter extends BasePresenter<AccountLoginView> {

    public AccountLoginPresenter(AccountLoginView view, RxSwitcher switcher) {
        super(view, switcher);
    }

    public void login(String phone, String pwd) {
        String APP_ID = PreferenceManager.getInstance().getString("app_id");
        Map<String, String> params = new HashMap<>();
        params.put("k_appId", APP_ID);
        params.put("k_tel", phone);
        params.put("k_password", pwd);

        String param = JsonUtils.createJsonStr(params);
        RetrofitHelper.getHeaderRetrofit()
                .create(ApiV2.class)
                .userLogin(new JsonRequestBody(param))
                .map(resp -> {
                    // Any state other than 200 becomes an exception, so it takes the same onError
                    // path as a network failure. A 200 with null data also ends there, through the
                    // call on info.
                    if (resp.getState() != 200) {
                        throw new IllegalStateException(resp.getMsg() == null ? "" : resp.getMsg());
                    }
                    UserLoginInfo info = resp.getData();
                    PreferenceManager.getInstance().setVip(info.isK_isVip());
                    PreferenceManager.getInstance().putString("token", info.getK_token());
                    // These writes happen inside map, so they finish before onNext reaches the
                    // view.
                    PreferenceManager.getInstance().putBoolean("wc_account_login", true);
                    return info;
                })
                .compose(rxSwitcher.injectSwitcher())
                .compose(BaseTransformer.io2ui())
                .subscribe(new SimpleObserver<UserLoginInfo>() {
                    @Override
                    public void onNext(UserLoginInfo info) {
                        view.loginSuccessfully(info);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The view always gets code -1 and a fixed message; the server text
                        // carried by the exception goes only to super.onError.
                        view.loginFailed(-1, "登陆失败");
                    }
                });
    }
}
