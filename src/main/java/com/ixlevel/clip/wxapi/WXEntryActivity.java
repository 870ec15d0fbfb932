/*
 * Receives the results that the WeChat open SDK sends back to the app and turns them into login
 * notifications or share toasts. onCreate builds the IWXAPI object and hands it the launching
 * intent, and onNewIntent does the same for later intents; the SDK then calls onResp with the
 * outcome. A denied or cancelled login notifies LoginObservable of failure, and a granted login
 * sends the auth code to the server through loginServer. Share results only show a toast, and
 * every branch of onResp finishes the activity.
 */
package com.ixlevel.clip.wxapi;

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

/**
 * 用于接收微信回调的activity
 * 在该类中，处理回调内容
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Compared with BaseResp.getType() in onResp to choose the login branch.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    /**
     * Compared with BaseResp.getType() in onResp to choose the share branch.
     */
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享


    /**
     * Set in onCreate; onNewIntent uses it without a null check, relying on onCreate having
     * already run for this instance.
     */
    private IWXAPI mWeixinAPI;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The app id comes from ConfigsManager, and the final true asks the SDK to check the app
        // signature.
        super.onCreate(savedInstanceState);
        //创建微信API对象
        mWeixinAPI = WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId(), true);
        //处理回调结果
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest callback, so later reads don't see
        // the intent that first started the activity.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Branches on the result code first and then on the request type; a type that is neither
        // login nor share only finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // Login failures go to LoginObservable listeners, not to a toast.
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                // finish runs whatever the type, so the activity does not stay open after the
                // callback.
                finish();
                break;
            // A cancel is handled exactly like a denial.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //用户同意
                        try {
                            Log.d("wechat_login_debug", "get code from wechat");
                            // The cast holds only for auth responses. If the cast or loginServer
                            // throws, the user sees a toast, but LoginObservable is not notified.
                            loginServer(((SendAuth.Resp) baseResp).code);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(WXEntryActivity.this, "微信登陆失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        break;
                }
                // finish does not wait for the callback passed in loginServer, so the login result
                // is reported after the activity has closed.
                finish();
                break;
            // Any other result code closes the activity without notifying listeners or showing a
            // toast.
            default:
                finish();
                break;
        }
    }

    /**
     * Exchanges the auth code through AccountModel. On success, the response's data object is
     * saved as the user info before listeners are told, so they can read the new user at once.
     */
    private void loginServer(String code) {
        AccountModel.wechatLogin(code, new OnResultCallback() {
            @Override
            public void onResult(int i, boolean b, String s, JSONObject jsonObject) {
                // b is the success flag; when it is false, nothing is read from the JSON.
                if (b) {
                    try {
                        // If the response has no data object, optJSONObject returns null and
                        // toString throws, so the catch reports failure instead of success.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        UserManager.getInstance().updateUserInfo(dataObject.toString());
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
