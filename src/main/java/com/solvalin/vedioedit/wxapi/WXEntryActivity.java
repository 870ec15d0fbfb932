/*
 * Receives the WeChat SDK's callbacks for a login or share the app started, and turns each one
 * into a result before closing. An SDK handle built from the configured app id sends the launching
 * intent, and any later one, to onResp. For a login, onResp passes the returned code to the
 * account model's server login, saves the user data and reports the outcome through the login
 * observable. Share results only show a toast.
 */
package com.solvalin.vedioedit.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWeixinAPI;

    /**
     * Compared with getType() of each response; a login response is then cast to SendAuth.Resp.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeixinAPI = WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId(), true);
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent() matches the one being handled.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Cancel and auth-denied both count as failures. Any other error code besides ERR_OK sends
        // no notification but still reaches finish().
        if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
                || baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
            switch (baseResp.getType()) {
                case RETURN_MSG_TYPE_LOGIN:
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                    break;
                case RETURN_MSG_TYPE_SHARE:
                    Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            switch (baseResp.getType()) {
                case RETURN_MSG_TYPE_LOGIN:
                    try {
                        Log.d("wechat_login_debug", "get code from wechat");
                        // If a type-1 response is not a SendAuth.Resp, the cast throws and the
                        // catch shows a toast without notifying the observable.
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        String code = resp.code;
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
        }
        // Runs after every response, whatever its type or error code.
        finish();
    }

    private void loginServer(String code) {
        AccountModel.wechatLogin(code, (resultCode, success, message, json) -> {
            if (success) {
                try {
                    // optJSONObject gives null when "data" is missing, so toString throws; the
                    // catch then reports a failed login.
                    JSONObject jsonObject = json.optJSONObject("data");
                    UserManager.getInstance().updateUserInfo(jsonObject.toString());
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, true, "登陆成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                }
            } else {
                LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
            }
        });
    }
}
