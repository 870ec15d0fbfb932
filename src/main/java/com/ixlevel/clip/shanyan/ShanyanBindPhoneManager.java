/*
 * Drives phone binding through the one-key login SDK as a small state machine held in phase.
 * onLoginPhase picks init, getPhoneInfo or auth from the current phase, and each successful SDK
 * callback advances phase and calls onLoginPhase again. init(Context) must run first, because init
 * and auth read the stored context. oneKeyLogin proceeds only when the SDK reports
 * pre-initialisation done, and then jumps straight to auth. auth shows the SDK's authorisation
 * page with custom styling, exchanges the returned token through
 * UserInfoModel.bindPhoneWithOneKey, stores the user fields in UserManager, and reports the
 * outcome to the listener.
 */
package com.ixlevel.clip.shanyan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.activity.BindPhoneActivity;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.SizeUtils;
import com.ixlevel.http.OnResultCallback;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.library.model.userinfo.UserInfoModel;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * 一键登录
 */

@Deprecated
public class ShanyanBindPhoneManager {

    private static ShanyanBindPhoneManager instance;
    private static final byte[] lock = new byte[0];

    private static final String TAG = ShanyanBindPhoneManager.class.getSimpleName();

    /**
     * Application context set by init(Context); it is null until then, and auth dereferences it.
     */
    private Context context;

    /**
     * onLoginPhase compares phases with "<", so this numeric order matters: below 2 runs init, 2
     * to 4 fetch phone info, 5 runs auth, and 6 does nothing.
     */
    private static final int PHASE_INIT = 0;
    private static final int PHASE_INIT_FAILED = 1;
    private static final int PHASE_INIT_SUCCESS = 2;
    private static final int PHASE_PRE_LOAD = 3;
    private static final int PHASE_PRE_LOAD_FAILED = 4;
    private static final int PHASE_PRE_LOAD_SUCCESS = 5;
    private static final int PHASE_AUTH = 6;
    /**
     * Written from SDK callbacks as each step finishes or fails.
     */
    private int phase;


    /**
     * Replaced on every oneKeyLogin call, so callbacks still pending from an earlier flow report
     * to the newest listener.
     */
    private OnOneKeyLoginErrorListener listener;

    public interface OnOneKeyLoginErrorListener {
        void onOtherLoginClick();

        void onSuccess();

        void onServerLogin();

        void onError(int errCode, String errMsg);
    }

    private ShanyanBindPhoneManager() {
    }

    public static ShanyanBindPhoneManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShanyanBindPhoneManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void oneKeyLogin(@Nullable OnOneKeyLoginErrorListener listener) {
        this.listener = listener;
        // True means the SDK already finished its pre-initialisation. Setting phase to
        // PRE_LOAD_SUCCESS makes onLoginPhase skip init and phone info and go straight to auth;
        // otherwise the caller gets error -1000.
        if (OneKeyLoginManager.getInstance().getPreIntStatus()) {
            phase = PHASE_PRE_LOAD_SUCCESS;
            onLoginPhase();
        } else {
            if(listener != null){
                listener.onError(-1000, "绑定失败，请稍后再试");
            }
        }
    }

    /**
     * Trace from phase 0: init runs, and code 1022 sets phase 2, so getPhoneInfo runs. Its 1022
     * sets phase 5, so auth runs; a failure stops the chain at phase 1 or 4.
     */
    private void onLoginPhase(){
        if(phase < PHASE_INIT_SUCCESS){
            init();
        }else if(phase < PHASE_PRE_LOAD_SUCCESS){
            getPhoneInfo();
        }else if(phase < PHASE_AUTH){
            auth();
        }
    }



    // 初始化
    private void init(){
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                // 1022 is the SDK's init-success code. On failure the table text is logged, but
                // the listener receives the SDK's own result string.
                if (code == 1022) {
                    phase = PHASE_INIT_SUCCESS;
                    onLoginPhase();
                } else {
                    phase = PHASE_INIT_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if(listener != null){
                        listener.onError(code, result);
                    }

                }
            }
        });
    }

    // 获取本机号码校验
    private void getPhoneInfo() {
        // Phase is set before the asynchronous call, so any re-entry in the meantime sees PRE_LOAD
        // and not the old value.
        phase = PHASE_PRE_LOAD;
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    phase = PHASE_PRE_LOAD_SUCCESS;
                    onLoginPhase();
                } else {
                    phase = PHASE_PRE_LOAD_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if(listener != null){
                        listener.onError(code, result);
                    }

                }
            }
        });
    }

    // 预取号
    private void getPhoneInfoOnly(){
        // Unlike getPhoneInfo, success here only updates phase and logs; it neither continues to
        // auth nor notifies the listener.
        phase = PHASE_PRE_LOAD;
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    phase = PHASE_PRE_LOAD_SUCCESS;
                    Log.d(TAG, "getPhoneInfoStatus: success");
                } else {
                    phase= PHASE_PRE_LOAD_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));

                }
            }
        });
    }

    //一键登录
    private void auth(){
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setDialogTheme(true,300, 533,0, 0, false);
        // The "com.dalmeren.kadian" package shows web agreement pages for the first two links;
        // other packages use bundled asset pages.
        if("com.dalmeren.kadian".equals(context.getPackageName())){
            builder.setAppPrivacyOne("用户使用协议","https://www.agreements.example/tav_ios/service_terms.html");
            builder.setAppPrivacyTwo("用户隐私协议","https://www.agreements.example/tav_ios/service_terms.html");
            builder.setAppPrivacyThree("服务条款和隐私政策","file:///android_asset/agreement_shanyan.html");
        }else {
            builder.setAppPrivacyOne("用户使用协议","file:///android_asset/agreement.html");
            builder.setAppPrivacyTwo("用户隐私协议","file:///android_asset/agreement.html");
            builder.setAppPrivacyThree("服务条款和隐私政策","file:///android_asset/agreement_shanyan.html");
        }
        // Anchors the custom "bind another way" view bottom-centre, 96dp above the bottom edge of
        // the auth page.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = SizeUtils.dp2px(context,96);
        View customView = LayoutInflater.from(context).inflate(R.layout.layout_other_bind, null);
        customView.setLayoutParams(layoutParams);
        customView.findViewById(R.id.tv_other_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                // NEW_TASK is needed because the stored context is the application context, not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Closes the SDK's auth page so that only BindPhoneActivity stays on screen.
                OneKeyLoginManager.getInstance().finishAuthActivity();
                // listener is null-checked here and in the auth callbacks, because oneKeyLogin
                // accepts null.
                if (listener != null) listener.onOtherLoginClick();
            }
        });
        builder.addCustomView(customView,false,false,null);
        builder.setAppPrivacyColor(Color.WHITE, Color.parseColor("#6d96de"));
        builder.setNumberColor(Color.WHITE);
        builder.setNavTextColor(Color.WHITE);
        builder.setLogBtnImgPath(context.getDrawable(R.drawable.bg_one_key_login_btn));
        builder.setLogBtnTextColor(Color.parseColor("#786cf3"));
        builder.setCheckBoxWH(18,18);
        builder.setPrivacySmhHidden(true);
        builder.setLogBtnText("一键绑定");

        builder.setPrivacyText("登陆即同意", "、\n", "、", "\n以及", "");

        builder.setNavReturnImgPath(context.getDrawable(R.drawable.icon_back));
        builder.setUncheckedImgPath(context.getDrawable(R.drawable.check_box_uncheck));
        builder.setCheckedImgPath(context.getDrawable(R.drawable.check_box_checked));
        builder.setSloganTextColor(Color.WHITE);
        try{
            // Looking up the app icon can throw; any failure is swallowed and the SDK's default
            // logo stays.
            builder.setLogoImgPath(context.getPackageManager().getApplicationIcon(context.getPackageName()));
        }catch (Throwable throwable){

        }
        builder.setAuthBGImgPath(context.getDrawable(R.drawable.bg_one_key_login));
        // The theme must be set before openLoginAuth, which builds the page from it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(builder.build());
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // 1000 means the auth page opened; any other code is logged and forwarded as an
                // error.
                if (code != 1000) {
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if (listener != null) listener.onError(code, result);
                }
            }
        }, new OneKeyLoginListener() {

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // 1000 means the user confirmed; result is a JSON string whose "token" field is
                // sent to the server.
                if (code == 1000) {
                    // 登陆成功
                    try {
                        JSONObject data = new JSONObject(result);
                        // optString yields an empty string when "token" is missing, and that empty
                        // token is still sent.
                        String token = data.optString("token");
                        UserInfoModel.bindPhoneWithOneKey(token, new OnResultCallback() {
                            @Override
                            public void onResult(int code, boolean isSuccess, String msg, JSONObject data) {
                                // Server code 5054 (phone already bound) is checked before
                                // isSuccess, so it gets its own message whatever the success flag
                                // is.
                                if(code == 5054){
                                    if (listener != null) listener.onError(code,"该手机号已被绑定，请更换手机或使用已绑定账号登陆");
                                }else if (isSuccess) {
                                    try {

                                        // If "data" is absent, optJSONObject returns null and
                                        // toString throws. The catch below turns that into error
                                        // -1000 instead of reporting success.
                                        JSONObject userInfo = data.optJSONObject("data");
                                        UserManager.getInstance().updateUserInfoViaFields(userInfo.toString());

                                        if (listener != null) listener.onSuccess();

                                    } catch (Throwable throwable) {
                                        if (listener != null) listener.onError(-1000,"绑定失败,请稍后再试");
                                    }
                                }else{
                                    if (listener != null) listener.onError(-1000,"绑定失败");
                                }
                            }
                        });
                    }catch (Throwable throwable){
                        // Reached when the SDK result is not valid JSON.
                        if (listener != null) listener.onError(-1000,"绑定失败");
                    }
                } else {
                    // Other codes, such as 1011 when the user backs out, are logged and passed on
                    // with the SDK's result text.
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(code));
                    if (listener != null) listener.onError(code, result);
                }
            }
        });
    }


}
