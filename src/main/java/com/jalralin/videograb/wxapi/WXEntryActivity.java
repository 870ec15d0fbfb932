/*
 * Receives WeChat SDK callbacks for login and share requests made elsewhere, then closes itself.
 * Each launch or new intent goes through handleIntent, which calls back onResp. A successful login
 * hands the auth code to loginServer, which exchanges it with the server and stores the returned
 * user data. Login results go to LoginObservable, and share results only appear as toasts.
 */
package com.jalralin.videograb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.http.OnResultCallback;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.library.model.account.AccountModel;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Compared against BaseResp.getType() in onResp to tell an auth response from a share
     * response.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    private IWXAPI  mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument asks the SDK to check the app signature. handleIntent then dispatches
        // the launching intent to onReq or onResp on this object.
        mWeixinAPI = WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId(), true);
        mWeixinAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent when the activity is reused
        // instead of recreated.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Codes other than success, user cancel and auth denied skip both inner switches and only
        // reach finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch(baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //用户同意
                        try {
                            Log.d("wechat_login_debug", "get code from wechat");
                            // The cast assumes a login-type response is a SendAuth.Resp. If the
                            // cast fails, or loginServer throws synchronously, the exception is
                            // caught and only a toast is shown; LoginObservable is not notified.
                            String code = ((SendAuth.Resp) baseResp).code;
                            loginServer(code);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WXEntryActivity.this, "微信登陆失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                switch(baseResp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
        }
        // Runs for every response, so the activity closes before the server login started above
        // completes. That callback touches only UserManager and LoginObservable, not the activity.
        finish();
    }

    private void loginServer(String code) {
        AccountModel.wechatLogin(code, new OnResultCallback() {
            @Override
            public void onResult(int status, boolean success, String message, JSONObject jsonResult) {
                if (success) {
                    try {
                        // If the reply has no "data" object, optJSONObject returns null and
                        // data.toString() throws. The catch turns that into a failed-login
                        // notification, as it does for a null jsonResult.
                        JSONObject data = jsonResult.optJSONObject("data");
                        UserManager.getInstance().updateUserInfo(data.toString());
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, true, "登陆成功");
                    }catch (Exception e) {
                        e.printStackTrace();
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                    }
                } else {
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                }
            }
        });
    }
}
