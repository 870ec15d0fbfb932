/*
 * Drives one-key phone login and phone binding through the OneKeyLoginManager SDK, and reports
 * progress and results to a ShanyanErrorListener. A caller first runs appInit to store the
 * application context and start SDK initialisation. It later calls auth, which checks the daily
 * usage limit and the init flag, prefetches the phone number if needed, and then opens either the
 * bind page or the login page. Both pages share the same SDK theme setup. A successful bind
 * updates UserManager and calls onSuccess, while a successful login is handed to LoginManager.
 * Every prefetch attempt increases the usage count kept by ShanyanSettingManager.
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
import com.ixlevel.clip.ui.person.activity.LoginActivity;
import com.ixlevel.core.configs.ConfigsManager;
import com.ixlevel.core.preference.other.ShanyanSettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.UIThreadUtil;
import com.ixlevel.core.utils.SizeUtils;
import com.ixlevel.http.OnResultCallback;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;
import com.library.model.userinfo.UserInfoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShanyanManager {

    private static final String TAG = ShanyanManager.class.getSimpleName();
    /**
     * Set once in appInit to the application context; showBind and showLogin use it to inflate
     * views, load drawables and start activities, so appInit must run before auth.
     */
    Context context;
    /**
     * Replaced on each auth call; every SDK and network callback reads this field when it fires,
     * so they report to the listener from the most recent auth call.
     */
    ShanyanErrorListener listener;

    private ShanyanManager() {
    }

    private static ShanyanManager instance;
    private static final byte[] lock = new byte[0];
    /**
     * Written only inside the init callbacks and true only when the SDK reports code 1022; auth
     * refuses to open any page while it is false.
     */
    private boolean initSuccess;

    /**
     * Double-checked locking on the lock array, so concurrent first calls create only one
     * instance.
     */
    public static ShanyanManager getInstance(){
        if (instance == null){
            synchronized (lock){
                if (instance == null)
                    instance = new ShanyanManager();
            }
        }
        return instance;
    }

    // 当日获取次数exceed, 则不再继续初始化, 调用的地方也要主动屏蔽
    public void appInit(Context context, boolean isBind){
        // Stored before the limit check, so the context is available even when initialisation is
        // skipped for the day.
        this.context = context.getApplicationContext();

        if (ShanyanSettingManager.getInstance().isShanyanExceed())
            return;

        // With isBind the SDK is only initialised; otherwise the phone number is also prefetched,
        // so a later auth can skip the prefetch when getPreIntStatus reports it done.
        if (isBind)
            initShanyan();
        else
            initShanyanAndGetPhoneInfo();
    }

    private void initShanyan(){
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), "7OMNJe4h", (code, msg) -> {
            Log.d(TAG, String.format("initShanyan: code : %s, msg : %s", code, msg));
            // Any result code other than 1022 leaves initSuccess false, and auth then reports its
            // not-initialised error.
            initSuccess = code == 1022;
        });
    }

    private void initShanyanAndGetPhoneInfo(){
        OneKeyLoginManager.getInstance().init(context.getApplicationContext(), "7OMNJe4h", (code, msg) -> {
            Log.d(TAG, String.format("initShanyanAndGetPhoneInfo: code : %s, msg : %s", code, msg));
            initSuccess = code == 1022;
            if (initSuccess){
                OneKeyLoginManager.getInstance().getPhoneInfo((innerCode, innerMsg) -> {
                    // The counter grows on every prefetch callback, whatever its result, so failed
                    // attempts also count toward the daily limit checked by isShanyanExceed.
                    ShanyanSettingManager.getInstance().increaseShanyan();
                    Log.d(TAG, String.format("init getInfo: code : %s, msg : %s", innerCode, innerMsg));
                });
            }
        });
    }

    /**
     * Order of checks: daily limit first, then init state, then prefetch status; each failure
     * calls onError with -1000 and no page is opened.
     */
    public void auth(boolean isBind, ShanyanErrorListener listener){
        this.listener = listener;
        // 当日还可以调用？
        if (ShanyanSettingManager.getInstance().isShanyanExceed()){
            this.listener.onError(-1000, "\u5df2\u8d85\u9650\u5236");
            return;
        }
        if (initSuccess){
            // 是否已经预取过号码
            if (!OneKeyLoginManager.getInstance().getPreIntStatus()){
                // onLoading is paired with onLoadingEnd in the prefetch callback, which runs
                // before either showPage or onError.
                this.listener.onLoading("\u52a0\u8f7d\u4e2d...");
                OneKeyLoginManager.getInstance().getPhoneInfo((code, msg) -> {
                    Log.d(TAG, String.format("auth getInfo: code : %s, msg : %s", code, msg));
                    // 增加调用的次数
                    ShanyanSettingManager.getInstance().increaseShanyan();
                    this.listener.onLoadingEnd();
                    // Only code 1022 opens the page; any other code and the SDK message are passed
                    // straight to onError.
                    if (code == 1022){
                        showPage(isBind);
                    }else {
                        this.listener.onError(code, msg);
                    }
                });
            }else {
                // 已经预取过了, 直接拉起页面
                showPage(isBind);
            }
        }else {
            this.listener.onError(-1000, "\u6ca1\u6709\u521d\u59cb\u5316");
        }
    }

    /**
     * Picks the bind page or the login page; both build a full theme config and open the SDK auth
     * page.
     */
    private void showPage(boolean isBind){
        if (isBind)
            showBind();
        else
            showLogin();
    }

    /**
     * Builds the dialog-style auth page for binding a phone to the current account. Its custom
     * view offers a manual bind screen, and a successful token exchange is sent to the server
     * through bindPhoneWithOneKey.
     */
    private void showBind(){
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setDialogTheme(true, 300, 533,0, 0, false);

        // 三条隐私
        builder.setAppPrivacyOne("\u7528\u6237\u4f7f\u7528\u534f\u8bae", ConfigsManager.getInstance().getUserAgreement());    //用户自定义协议名称*，协议*地址
        builder.setAppPrivacyTwo("\u9690\u79c1\u534f\u8bae", ConfigsManager.getInstance().getPrivacyAgreement());
        builder.setAppPrivacyThree("\u670d\u52a1\u6761\u6b3e\u548c\u9690\u79c1\u653f\u7b56", "file:///android_asset/agreement_shanyan.html");

        // 自定义视图
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 居中显示
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 显示在底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.bottomMargin = SizeUtils.dp2px(context, 96);

        // Inflated with a null root, so the RelativeLayout params built above are attached
        // explicitly on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_other_bind, null);
        view.setLayoutParams(params);
        view.findViewById(R.id.tv_other_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BindPhoneActivity.class);
                // context holds the application context, not an Activity, and Android needs
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // Closes the SDK auth page after the manual screen is launched, then tells the
                // listener the user left the one-key flow.
                OneKeyLoginManager.getInstance().finishAuthActivity();
                listener.onOtherLoginClick();
            }
        });
        builder.addCustomView(view, false, false, null);

        // 隐私运营商文字颜色 , 协议文字颜色
        builder.setAppPrivacyColor(Color.WHITE, Color.parseColor("#6d96de"));
        // 号码文字颜色
        builder.setNumberColor(Color.WHITE);
        // nav文字颜色
        builder.setNavTextColor(Color.WHITE);
        // 登陆按钮背景
        builder.setLogBtnImgPath(context.getDrawable(R.drawable.bg_one_key_login_btn));
        // 登录按钮文字颜色
        builder.setLogBtnTextColor(Color.parseColor("#786cf3"));
        // 隐私前的复选框大小
        builder.setCheckBoxWH(18, 18);
        // 隐私多选框是否隐藏
        builder.setPrivacySmhHidden(true);
        // 登录按钮文字
        builder.setLogBtnText("\u4e00\u952e\u7ed1\u5b9a");
        builder.setPrivacyText("\u767b\u9646\u5373\u540c\u610f", "\u3001\n", "\u3001", "\n\u4ee5\u53ca", "");
        // 返回按钮资源
        builder.setNavReturnImgPath(context.getDrawable(R.drawable.icon_back));

        // 复选框未选中
        builder.setUncheckedImgPath(context.getDrawable(R.drawable.check_box_uncheck));
        // 复选框选中
        builder.setCheckedImgPath(context.getDrawable(R.drawable.check_box_checked));

        // slogan文字颜色
        builder.setSloganTextColor(Color.WHITE);

        // 使用应用图标作为logo
        try {
            // getApplicationIcon throws if the package name cannot be resolved; the exception is
            // swallowed, so the logo setting is skipped and the page still opens.
            builder.setLogoImgPath(context.getPackageManager().getApplicationIcon(context.getPackageName()));
        }catch (Throwable e){
        }

        // 授权页背景
        builder.setAuthBGImgPath(context.getDrawable(R.drawable.bg_one_key_login));
        // The theme must be applied before openLoginAuth, since the page is built from the config
        // set at that moment.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(builder.build());

        // 拉起授权页
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String msg) {
                // 拉起授权页回调, 失败时回调错误
                if (code != 1000){
                    // Only failure to open the page is reported here; success code 1000 produces
                    // no callback, and the flow continues in getOneKeyLoginStatus.
                    listener.onError(code, msg);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String msg) {
                // 读取1000则唤起成功
                if (code == 1000){
                    // onLoading is posted through UIThreadUtil so the listener's UI work runs on
                    // the main thread.
                    UIThreadUtil.runOnUiThread(() -> {
                        listener.onLoading("\u6b63\u5728\u7ed1\u5b9a...");
                    });
                    try {
                        // On code 1000, msg is a JSON object holding the one-key token; malformed
                        // JSON throws and ends at the catch below with a bind-failed error.
                        JSONObject jsonObject = new JSONObject(msg);
                        // optString returns an empty string when "token" is missing, so the
                        // request is still sent and the server's reply decides the result.
                        UserInfoModel.bindPhoneWithOneKey(jsonObject.optString("token"), new OnResultCallback() {
                            @Override
                            public void onResult(int errorCode, boolean success, String errMsg, JSONObject jsonObject) {
                                // 手机号已被绑定
                                if (errorCode == 5054){
                                    // Already-bound is checked before the success flag, so this
                                    // case always gets its own message and returns early.
                                    listener.onError(errorCode, "\u8be5\u624b\u673a\u53f7\u5df2\u88ab\u7ed1\u5b9a\uff0c\u8bf7\u66f4\u6362\u624b\u673a\u6216\u4f7f\u7528\u5df2\u7ed1\u5b9a\u8d26\u53f7\u767b\u9646");
                                    return;
                                }
                                try {
                                    if (success){
                                        // 绑定成功
                                        JSONObject data = jsonObject.optJSONObject("data");

                                        // optJSONObject returns null when "data" is missing or not
                                        // an object; toString then throws, and the catch below
                                        // reports the retry-later error.
                                        UserManager.getInstance().updateUserInfoViaFields(data.toString());

                                        listener.onSuccess("\u8d26\u53f7\u7ed1\u5b9a\u6210\u529f");
                                    }else {
                                        listener.onError(-1000, "\u7ed1\u5b9a\u5931\u8d25");
                                    }
                                }catch (Throwable e){
                                    listener.onError(-1000, "\u7ed1\u5b9a\u5931\u8d25, \u8bf7\u7a0d\u540e\u518d\u8bd5");
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                        listener.onError(-1000, "\u7ed1\u5b9a\u5931\u8d25");
                    }
                }else {
                    // Cancelling or any other non-1000 result is passed to the listener with the
                    // SDK's own code and message.
                    listener.onError(code, msg);
                }
            }
        });
    }

    /**
     * Same page setup as showBind, but with the login layout and no custom button text. The token
     * is handed to LoginManager, so the login result reaches LoginObservable observers rather than
     * this listener.
     */
    private void showLogin() {
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setDialogTheme(true, 300, 533,0, 0, false);

        // 三条隐私
        builder.setAppPrivacyOne("\u7528\u6237\u4f7f\u7528\u534f\u8bae", ConfigsManager.getInstance().getUserAgreement());    //用户自定义协议名称*，协议*地址
        builder.setAppPrivacyTwo("\u9690\u79c1\u534f\u8bae", ConfigsManager.getInstance().getPrivacyAgreement());
        builder.setAppPrivacyThree("\u670d\u52a1\u6761\u6b3e\u548c\u9690\u79c1\u653f\u7b56", "file:///android_asset/agreement_shanyan.html");

        // 自定义视图
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 居中显示
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 显示在底部
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        params.bottomMargin = SizeUtils.dp2px(context, 96);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_other_login, null);
        view.setLayoutParams(params);
        // The iv_huawei option is hidden on this page; only the WeChat and other-login entries
        // stay clickable.
        view.findViewById(R.id.iv_huawei).setVisibility(View.GONE);

        view.findViewById(R.id.iv_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The "auto_login" extra set to "wechat" asks LoginActivity to start WeChat login
                // on arrival; tv_other_loign below opens the same activity without it.
                intent.putExtra("auto_login", "wechat");
                context.startActivity(intent);

                OneKeyLoginManager.getInstance().finishAuthActivity();
                listener.onOtherLoginClick();
            }
        });

        view.findViewById(R.id.tv_other_loign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                OneKeyLoginManager.getInstance().finishAuthActivity();
                listener.onOtherLoginClick();
            }
        });
        builder.addCustomView(view, false, false, null);

        // 隐私运营商文字颜色 , 协议文字颜色
        builder.setAppPrivacyColor(Color.WHITE, Color.parseColor("#6d96de"));
        // 号码文字颜色
        builder.setNumberColor(Color.WHITE);
        // nav文字颜色
        builder.setNavTextColor(Color.WHITE);
        // 登陆按钮背景
        builder.setLogBtnImgPath(context.getDrawable(R.drawable.bg_one_key_login_btn));
        // 登录按钮文字颜色
        builder.setLogBtnTextColor(Color.parseColor("#786cf3"));
        // 隐私前的复选框大小
        builder.setCheckBoxWH(18, 18);
        // 隐私多选框是否隐藏
        builder.setPrivacySmhHidden(true);
        builder.setPrivacyText("\u767b\u9646\u5373\u540c\u610f", "\u3001\n", "\u3001", "\n\u4ee5\u53ca", "");
        // 返回按钮资源
        builder.setNavReturnImgPath(context.getDrawable(R.drawable.icon_back));

        // 复选框未选中
        builder.setUncheckedImgPath(context.getDrawable(R.drawable.check_box_uncheck));
        // 复选框选中
        builder.setCheckedImgPath(context.getDrawable(R.drawable.check_box_checked));

        // slogan文字颜色
        builder.setSloganTextColor(Color.WHITE);

        // 使用应用图标作为logo
        try {
            builder.setLogoImgPath(context.getPackageManager().getApplicationIcon(context.getPackageName()));
        }catch (Throwable e){
        }

        // 授权页背景
        builder.setAuthBGImgPath(context.getDrawable(R.drawable.bg_one_key_login));
        OneKeyLoginManager.getInstance().setAuthThemeConfig(builder.build());

        // 拉起授权页
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String msg) {
                // 拉起授权页回调, 失败时回调错误
                if (code != 1000){
                    listener.onError(code, msg);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String msg) {
                // 读取1000则唤起成功
                if (code == 1000){
                    UIThreadUtil.runOnUiThread(() -> {
                        listener.onLoading("\u6b63\u5728\u7ed1\u5b9a...");
                    });
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        Map<String, String> params = new HashMap<>();
                        params.put("token", jsonObject.optString("token"));
                        // The map carries only the token; LoginManager reports the outcome through
                        // LoginObservable for LoginType.ONE_KEY_LOGIN.
                        LoginManager.getInstance().login(LoginType.ONE_KEY_LOGIN, params);
                    } catch (Throwable throwable) {
                        // A parse failure is sent through the same observable as a failed
                        // ONE_KEY_LOGIN, so observers handle it like any other login failure.
                        LoginObservable.getInstance().notifyChange(LoginType.ONE_KEY_LOGIN, false, "\u767b\u9646\u5931\u8d25");
                    }
                }else {
                    listener.onError(code, msg);
                }
            }
        });
    }

}
