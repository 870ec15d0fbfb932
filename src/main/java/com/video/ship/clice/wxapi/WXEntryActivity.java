/*
 * Handles WeChat SDK callbacks for login and share requests, turning them into login notifications
 * or toasts. onCreate builds the IWXAPI with the configured app id, and both onCreate and
 * onNewIntent pass their intent to handleIntent, which calls back into onResp. A successful login
 * response carries a code that loginServer sends to the backend; the returned user data is stored
 * and LoginObservable is told the outcome.
 */
package com.video.ship.clice.wxapi;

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
     * Created in onCreate; onNewIntent depends on it already being set.
     */
    private IWXAPI mWeixinAPI;

    //微信返回登陆结果
    private final static int RETURN_MSG_TYPE_LOGIN = 1;
    //微信返回分享结果
    private final static int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeixinAPI = WXAPIFactory.createWXAPI(this, ConfigsManager.getInstance().getWechatAppId() , true);
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() matching the intent now being handled.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Any error code other than these three skips both branches and only finishes the
        // activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                // The response type is compared with 1 for login and 2 for share; other types do
                // nothing.
                switch (resp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()){
                    case RETURN_MSG_TYPE_LOGIN:
                        try {
                            Log.d("wechat_login_debug","get code from wechat");
                            //用户换取 access_token 的 code，仅在 ErrCode 为 0 时有效
                            String code = ((SendAuth.Resp)resp).code;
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
        // Runs for every response, so the activity closes before the asynchronous server login
        // reports back.
        finish();
    }


    private void loginServer(String code){
        AccountModel.wechatLogin(code, new OnResultCallback() {
            @Override
            public void onResult(int code, boolean requestResultMark, String resultDes, JSONObject jsonObject) {
                if (requestResultMark) {
                    try {
                        // optJSONObject returns null when "data" is missing or not an object, so
                        // toString() then throws and the catch reports failure.
                        JSONObject data = jsonObject.optJSONObject("data");
                        UserManager.getInstance().updateUserInfo(data.toString());
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, true, "登陆成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                    }
                } else {
                    // The server marked the request as failed, so observers get the same failure
                    // message.
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                }
            }
        });
    }

}
