/*
 * Receives results sent back by the WeChat app and turns them into login or share outcomes.
 * onCreate and onNewIntent pass the incoming intent to the SDK, which calls back onReq or onResp
 * on this activity. A successful login response carries an auth code, which loginServer exchanges
 * through AccountModel. The server's user data goes to UserManager, and the outcome is broadcast
 * through LoginObservable. Share responses only show a toast, and the activity closes itself after
 * handling a response.
 */
package com.dalmeren.kadian.wxapi;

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

    /**
     * Compared against BaseResp.getType() in onResp; response types other than these two get no
     * handling beyond closing the activity.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享

    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field so onNewIntent can hand later intents to the same API object.
        mWeixinAPI = WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId(), true);

        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, and handleIntent runs again
        // because a reused instance receives new responses here rather than through onCreate.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        // Error codes other than the three handled fall through with no callback or toast, but the
        // activity still finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // A login response that is not a SendAuth.Resp throws ClassCastException
                        // on the cast below, which the catch turns into a toast.
                        try {
                            Log.d("wechat_login_debug", "get code from wechat");
                            //用户同意
                            String code = ((SendAuth.Resp) baseResp).code;
                            loginServer(code);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "微信登陆失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
        // Reached on every branch, so the activity closes after a single response whatever its
        // code or type.
        finish();
    }

    private void loginServer(String code) {
        AccountModel.wechatLogin(code, new OnResultCallback() {
            // The int code parameter here is the server's result code and shadows the auth code;
            // it is not used.
            @Override
            public void onResult(int code, boolean success, String message, JSONObject jsonObject) {
                if (success) {
                    try {
                        // If the response has no "data" object, optJSONObject returns null and
                        // toString throws; the catch then reports a failed login instead of
                        // success.
                        JSONObject body = jsonObject.optJSONObject("data");
                        UserManager.getInstance().updateUserInfo(body.toString());
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, true, "登陆成功");
                    } catch (Exception e) {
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
