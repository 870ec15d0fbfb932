/*
 * Receives the results that the WeChat SDK sends back to the app after a login or share request,
 * and turns them into app-level outcomes. Each incoming intent, whether at creation or on reuse,
 * is passed to the IWXAPI, which calls back into onResp. onResp branches on the error code and the
 * response type, then finishes the activity. A successful login either broadcasts the auth code
 * within the app package or exchanges it with the server through loginServer. The loginServer
 * callback stores the returned user data and reports the result through LoginObservable.
 */
package com.beldarex.king.androids.wxapi;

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
     * These constants are compared with resp.getType() to tell login responses from share
     * responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI mWeixinAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeixinAPI = WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId(), true);
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest WeChat callback
        // rather than the launch intent.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than the three listed match no case, so they skip straight to finish
        // with no notification.
        switch (resp.errCode) {
            // Falls through into the cancel case, so a denied authorisation is handled exactly
            // like a user cancel.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                /**放弃授权*/
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                /**停止登录*/
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        try {
                            Log.d("wechat_login_debug", "get code from wechat");
                            // If the cast fails or the auth fields are unusable, the catch below
                            // shows a toast instead of crashing.
                            SendAuth.Resp auth = (SendAuth.Resp) resp;
                            // The state tag chooses the flow: the tagged flow hands the raw code
                            // to an in-app receiver, and any other state logs in directly with the
                            // server.
                            if ("we_chat_login".equals(auth.state)) {
                                // setPackage limits delivery of the broadcast, and the code inside
                                // it, to receivers in this app.
                                sendBroadcast(new Intent("com.beldarex.king.androids.we_chat_login.SUCCESS").setPackage(getPackageName()).putExtra("wc_code", auth.code));
                            } else {
                                loginServer(auth.code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "微信登陆失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                break;
        }
        // Runs for every response, so the activity never stays on screen; the loginServer callback
        // does not reference this activity.
        finish();
    }

    private void loginServer(String code) {
        AccountModel.wechatLogin(code, new OnResultCallback() {
            @Override
            public void onResult(int statusCode, boolean isSuccess, String errMsg, JSONObject jsonObject) {
                if (isSuccess) {
                    try {
                        // optJSONObject returns null when "data" is missing, so toString throws
                        // and the catch reports a failed login.
                        JSONObject account_data = jsonObject.optJSONObject("data");
                        UserManager.getInstance().updateUserInfo(account_data.toString());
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
