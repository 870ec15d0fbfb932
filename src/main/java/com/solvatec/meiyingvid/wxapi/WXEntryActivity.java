/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate and onNewIntent pass the launching
 * intent to the IWXAPI, which calls onResp. onResp sends the code from a successful login to the
 * server through AccountModel, shows toasts for share results and reports a cancelled or denied
 * login to LoginObservable. The activity finishes after each response. The server result updates
 * UserManager and tells LoginObservable whether login succeeded.
 */
package com.solvatec.meiyingvid.wxapi;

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

public class WXEntryActivity extends Activity implements
                IWXAPIEventHandler {

    /**
     * Created in onCreate with the configured app id; onNewIntent relies on it already existing.
     */
    private IWXAPI mWeixinAPI;
    /**
     * Matched against resp.getType() to tell login responses from share responses.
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
        // setIntent makes getIntent return the new intent, so a reused instance sees the latest
        // callback.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            //发送成功
            case BaseResp.ErrCode.ERR_OK:
                int type = resp.getType();
                switch (type){
                    case RETURN_MSG_TYPE_LOGIN:
                        //用户换取access_token的code，仅在ErrCode为0时有效
                        try {
                            // If a type-1 response is not a SendAuth.Resp, the cast throws and the
                            // catch shows a toast without notifying LoginObservable.
                            SendAuth.Resp authResp = (SendAuth.Resp) resp;
                            Log.d("wechat_login_debug", "get code from wechat");
                            loginServer(authResp.code);

                        }  catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this,"微信登陆失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this,"分享成功", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Cancel and denial share this branch by falling through; any other error code
                // only finishes the activity.
                int returnType = resp.getType();
                switch (returnType) {
                    case RETURN_MSG_TYPE_LOGIN:
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            default:
                break;
        }
        // Runs for every response, so the activity closes even while the server login is pending;
        // the login callback does not touch the activity.
        finish();
    }

    /**
     * User info is stored only when the response has a data object; without one, toString on null
     * throws and the catch reports failure.
     */
    private void loginServer(String code){
        AccountModel.wechatLogin(code, new OnResultCallback() {
            @Override
            public void onResult(int code, boolean success, String msg, JSONObject object) {
                if (success){
                    try{
                        JSONObject dataObj = object.optJSONObject("data");
                        UserManager.getInstance().updateUserInfo(dataObj.toString());
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, true, "登陆成功");
                    }catch (Exception e){
                        e.printStackTrace();
                        LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                    }
                }else{
                    LoginObservable.getInstance().notifyChange(LoginType.WECHAT, false, "登陆失败");
                }
            }
        });
    }

}
