/*
 * Drives a one-key phone login through the Shanyan SDK as a singleton with a step counter.
 * oneKeyLogin either starts SDK initialisation, with a silent pre-fetch of phone info when no user
 * is logged in, or resumes through onLoginPhase, which re-runs whichever step has not yet
 * succeeded. The phase field is written by every SDK callback and read by onLoginPhase. The init
 * and getPhoneInfo callbacks call onLoginPhase again on success, so init leads to getPhoneInfo and
 * then to auth. auth builds the themed authorisation screen and hands the returned token to
 * LoginManager; failures in the chained steps and in auth are logged and passed to the optional
 * listener.
 */
package com.ixlevel.clip.shanyan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.activity.LoginActivity;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.utils.SizeUtils;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginType;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * 闪验登录
 */
@Deprecated
public class ShanyanLoginManager {

    private static final String TAG = ShanyanLoginManager.class.getSimpleName();
    /**
     * Monitor for the double-checked creation in getInstance.
     */
    private static final byte[] lock = new byte[0];
    /**
     * The phase values are ordered so that onLoginPhase can pick the next step with < comparisons.
     * Each failed phase sorts above its in-progress value and below the next success, so a retry
     * re-runs the same step: phase 4 is below 5, so it fetches phone info again.
     */
    private static final int PHASE_INIT = 0;
    private static final int PHASE_INIT_FAILED = 1;
    private static final int PHASE_INIT_SUCCESS = 2;
    private static final int PHASE_PRE_LOAD = 3;
    private static final int PHASE_PRE_LOAD_FAILED = 4;
    private static final int PHASE_PRE_LOAD_SUCCESS = 5;
    private static final int PHASE_AUTH = 6;
    private static ShanyanLoginManager instance;
    /**
     * Starts at 0, the default int, which equals PHASE_INIT.
     */
    private int phase;
    /**
     * Set by init and read directly by the Huawei click listener; it must be set before
     * oneKeyLogin, auth or any click handler runs.
     */
    Context context;
    /**
     * Replaced on every oneKeyLogin call and may be null, so each use in this class checks it
     * first.
     */
    OnOneKeyLoginErrorListener listener;

    /**
     * The second null check inside the lock keeps a thread that waited on the lock from creating a
     * second instance.
     */
    public static ShanyanLoginManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ShanyanLoginManager();
                }
            }
        }
        return instance;
    }

    private ShanyanLoginManager() {
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * With init true, starts the SDK and, on status 1022 with no logged-in user, pre-fetches phone
     * info without opening any screen. With init false, continues from the current phase. For
     * example, if a start-up call reached phase 5, a later oneKeyLogin(false, l) goes straight to
     * auth.
     */
    public void oneKeyLogin(boolean init, @Nullable OnOneKeyLoginErrorListener listener) {
        this.listener = listener;
        if (init) {
            // Resetting to 0 means a tap before this callback arrives makes onLoginPhase start
            // init again.
            phase = PHASE_INIT;
            OneKeyLoginManager.getInstance()
                    .init(context.getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
                        @Override
                        public void getInitStatus(int i, String s) {
                            if (i == 1022) {
                                Log.d(TAG, "getInitStatus: 成功");
                                phase = PHASE_INIT_SUCCESS;
                                if (!UserManager.getInstance().isLogin()) {
                                    getPhoneInfoOnly();
                                }
                            } else {
                                // This failure is only logged and the listener is not told. A
                                // later onLoginPhase retries init because phase 1 is below
                                // PHASE_INIT_SUCCESS.
                                phase = PHASE_INIT_FAILED;
                                Log.d(TAG, "getInitStatus: 失败");
                            }
                        }
                    });
        } else {
            onLoginPhase();
        }
    }

    /**
     * A logged-in user ends the flow here. Phases 0 and 1 run init, phases 2 to 4 fetch phone
     * info, phase 5 opens auth, and phase 6 or above does nothing.
     */
    private void onLoginPhase() {
        if (UserManager.getInstance().isLogin()) {
            return;
        }
        if (phase < PHASE_INIT_SUCCESS) {
            init();
        } else if (phase < PHASE_PRE_LOAD_SUCCESS) {
            getPhoneInfo();
        } else if (phase < PHASE_AUTH) {
            auth();
        }
    }

    private void init() {
        OneKeyLoginManager.getInstance()
                .init(context.getApplicationContext(), "YOUR_SHANYAN_APP_ID", new InitListener() {
                    @Override
                    public void getInitStatus(int i, String s) {
                        if (i == 1022) {
                            phase = PHASE_INIT_SUCCESS;
                            // With phase now 2, this call moves on to getPhoneInfo.
                            onLoginPhase();
                        } else {
                            phase = PHASE_INIT_FAILED;
                            // ErrorHandler supplies only the log text; the listener receives the
                            // raw code and message.
                            Log.e(TAG, ErrorHandler.getInstance().getMsg(i));
                            if (listener != null) {
                                listener.onError(i, s);
                            }
                        }
                    }
                });
    }

    private void getPhoneInfo() {
        // Marks the request as in flight. Phase 3 is still below PHASE_PRE_LOAD_SUCCESS, so an
        // onLoginPhase call made meanwhile requests again.
        phase = PHASE_PRE_LOAD;
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

            @Override
            public void getPhoneInfoStatus(int i, String s) {
                if (i == 1022) {
                    phase = PHASE_PRE_LOAD_SUCCESS;
                    // Phase 5 makes this call open auth.
                    onLoginPhase();
                } else {
                    phase = PHASE_PRE_LOAD_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(i));
                    if (listener != null) {
                        listener.onError(i, s);
                    }
                }
            }
        });
    }

    /**
     * Makes the same request as getPhoneInfo but only records the phase. It neither continues to
     * auth nor reports errors to the listener, so the start-up pre-fetch shows nothing.
     */
    private void getPhoneInfoOnly() {
        phase = PHASE_PRE_LOAD;
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {

            @Override
            public void getPhoneInfoStatus(int i, String s) {
                if (i == 1022) {
                    phase = PHASE_PRE_LOAD_SUCCESS;
                    Log.d(TAG, "getPhoneInfoStatus: success");
                } else {
                    phase = PHASE_PRE_LOAD_FAILED;
                    Log.e(TAG, ErrorHandler.getInstance().getMsg(i));
                }
            }
        });
    }

    private void auth() {
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setDialogTheme(true, 300, 533, 0, 0, false);
        // Only for this one package name do the first two privacy links point to web pages; every
        // other package uses the bundled asset.
        if ("com.dalmeren.kadian".equals(context.getPackageName())) {
            builder.setAppPrivacyOne("用户使用协议", "https://www.app-terms.example/terms/service.html");
            builder.setAppPrivacyTwo("用户隐私协议", "https://www.app-terms.example/terms/service.html");
            builder.setAppPrivacyThree("服务条款和隐私政策", "file:///android_asset/agreement_shanyan.html");
        } else {
            builder.setAppPrivacyOne("用户使用协议", "file:///android_asset/agreement.html");
            builder.setAppPrivacyTwo("用户隐私协议", "file:///android_asset/agreement.html");
            builder.setAppPrivacyThree("服务条款和隐私政策", "file:///android_asset/agreement_shanyan.html");
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = SizeUtils.dp2px(context, 96.0F);
        // The view is inflated with no parent, so its layout params are set explicitly, keeping
        // the button bar centred 96 dp above the bottom.
        View otherLoginView = LayoutInflater.from(context).inflate(R.layout.layout_other_login, null);
        otherLoginView.setLayoutParams(params);
        // Hides the Huawei entry, leaving the WeChat button and the generic other-login text.
        otherLoginView.findViewById(R.id.iv_huawei)
                .setVisibility(View.GONE);
        otherLoginView.findViewById(R.id.iv_wechat)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Tells LoginActivity which third-party login to start; the auth screen is
                        // then closed and the listener told.
                        intent.putExtra("auto_login", "wechat");
                        context.startActivity(intent);
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        if (listener != null) {
                            listener.onOtherLoginClick();
                        }
                    }
                });
        otherLoginView.findViewById(R.id.tv_other_loign)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens LoginActivity without an auto_login extra.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        OneKeyLoginManager.getInstance().finishAuthActivity();
                        if (listener != null) {
                            listener.onOtherLoginClick();
                        }
                    }
                });
        builder.addCustomView(otherLoginView, false, false, null);
        builder.setAppPrivacyColor(Color.WHITE, Color.parseColor("#6d96de"));
        builder.setNumberColor(Color.WHITE);
        builder.setNavTextColor(Color.WHITE);
        builder.setLogBtnImgPath(context.getDrawable(R.drawable.bg_one_key_login_btn));
        builder.setLogBtnTextColor(Color.parseColor("#786cf3"));
        builder.setCheckBoxWH(18, 18);
        builder.setPrivacySmhHidden(true);
        builder.setPrivacyText("登陆即同意", "、\n", "、", "\n以及", "");
        builder.setNavReturnImgPath(context.getDrawable(R.drawable.icon_back));
        builder.setUncheckedImgPath(context.getDrawable(R.drawable.check_box_uncheck));
        builder.setCheckedImgPath(context.getDrawable(R.drawable.check_box_checked));
        builder.setSloganTextColor(Color.WHITE);
        try {
            // Any failure while looking up the app icon is swallowed, and the logo is simply left
            // unset.
            builder.setLogoImgPath(context.getPackageManager().getApplicationIcon(context.getPackageName()));
        } catch (Throwable e) {
        }
        builder.setAuthBGImgPath(context.getDrawable(R.drawable.bg_one_key_login));
        OneKeyLoginManager.getInstance()
                .setAuthThemeConfig(builder.build());
        // The first callback reports whether the screen opened, and any status other than 1000
        // goes to the listener. The second callback carries the login result.
        OneKeyLoginManager.getInstance()
                .openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int i, String s) {
                        if (i != 1000) {
                            Log.e(TAG, ErrorHandler.getInstance().getMsg(i));
                            if (listener != null) {
                                listener.onError(i, s);
                            }
                        }
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int i, String s) {
                        if (i == 1000) {
                            try {
                                Map<String, String> map = new HashMap<>();
                                // The result string is parsed as JSON and only its token field is
                                // forwarded. optString gives empty text for a missing key, so only
                                // a parse or login exception reaches the catch.
                                map.put("token", new JSONObject(s).optString("token"));
                                LoginManager.getInstance().login(LoginType.ONE_KEY_LOGIN, map);
                            } catch (Throwable e) {
                                // Any exception becomes a failed ONE_KEY_LOGIN notification to
                                // login observers.
                                LoginObservable.getInstance().notifyChange(LoginType.ONE_KEY_LOGIN, false, "登陆失败");
                            }
                        } else {
                            Log.e(TAG, ErrorHandler.getInstance().getMsg(i));
                            if (listener != null) {
                                listener.onError(i, s);
                            }
                        }
                    }
                });
    }

    /**
     * onError carries SDK failure codes and messages. onOtherLoginClick fires after the auth
     * screen closes for another login route. onServerLogin is never called in this class.
     */
    public interface OnOneKeyLoginErrorListener {
        void onError(int code, String msg);

        void onServerLogin();

        void onOtherLoginClick();
    }

}
