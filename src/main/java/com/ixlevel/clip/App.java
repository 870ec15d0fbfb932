/*
 * Application startup: onCreate sets the shared AppUtil context first, then wires an init_sdk
 * local broadcast receiver and an EventBus subscription, and initializes push, sign-in, payment
 * and stored opus tasks in a fixed order. The SDK init that needs storage write permission runs at
 * startup and again on each init_sdk broadcast, so it can still happen after startup. EventBus
 * delivers VIDEO_COMPLETED events to onEvent, which opens the export play screen.
 */
package com.ixlevel.clip;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixlevel.clip.shanyan.ShanyanManager;
import com.ixlevel.clip.ui.export.IxlevelExportActivity;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.core.preference.user.UserManager;
import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.SizeUtils;
import com.ixlevel.dalmeren.EasyPluginManager;
import com.dalmeren.event.NotifyEvent;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.opus.OpusBoxManager;
import com.library.paymentcore.IPayClient;
import com.library.paymentcore.PaymentManager;
import com.library.paymentcore.PaymentType;
import com.library.plugins.RdConfigTool;
import com.library.wechatlogin.WechatLoginClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

import pub.devrel.easypermissions.EasyPermissions;

public class App extends Application {

    private static final String TAG = App.class.getName();

    /**
     * Runs the same SDK init as startup each time the init_sdk broadcast arrives, again only when
     * storage write permission is held; without it the receiver does nothing, and a later
     * broadcast can try again.
     */
    private BroadcastReceiver initSdkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EasyPermissions.hasPermissions(App.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // 有读写权限
                RdConfigTool.getInstance()
                        .initRdSdk();
            }
        }
    };

    /**
     * Runs on the main thread once onCreate has registered this object. Only VIDEO_COMPLETED acts,
     * passing the "path" string from the event data to the export play screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == NotifyEvent.VIDEO_COMPLETED) {
            IxlevelExportActivity.goExportPlay(this, event.getData()
                    .getString("path"));
        }
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate and every other step, including building the init_sdk action
        // name from AppUtil.
        AppUtil.getInstance()
                .setContext(this);
        super.onCreate();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(initSdkReceiver, new IntentFilter(AppUtil.getInstance()
                        .generateAction("init_sdk")));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();


        // EventBus throws if the same subscriber registers twice, so the check guards the
        // registration.
        if (!EventBus.getDefault()
                .isRegistered(this)) {
            EventBus.getDefault()
                    .register(this);
        }

        ShanyanManager.getInstance()
                .appInit(this, UserManager.getInstance()
                        .isLogin());

        initJPush();

        // Covers the case where the permission is already held at startup; otherwise the init
        // waits for an init_sdk broadcast.
        if (EasyPermissions.hasPermissions(App.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // 有读写权限
            RdConfigTool.getInstance()
                    .initRdSdk();
        }

        EasyPluginManager.getInstance()
                .init(this);

        // Login methods are registered before the anonymous sign-in below.
        registerLogin();
        // A session always exists (logout starts the next one): the first start signs in anonymously.
        if (TextUtils.isEmpty(UserManager.getInstance().getAuth())) {
            LoginManager.getInstance().login(LoginType.ANONYMOUS, null);
        }

        registerPayment();

        // Incomplete tasks are resumed before data migration, in that order.
        OpusBoxManager.getInstance()
                .continueUnCompleteTasks();
        OpusBoxManager.getInstance()
                .migrateData();

        int dp2px = SizeUtils.dp2px(this, 150);
        Log.d(TAG, "onCreate: " + dp2px);
    }

    /**
     * Push starts with debug output off. The registration ID read right after init can be empty,
     * and then nothing is saved. A non-empty ID is stored on a cached pool thread, off the calling
     * thread.
     */
    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        String registrationId = JPushInterface.getRegistrationID(this);
        Log.d(TAG, "registrationId : " + registrationId);
        if (!TextUtils.isEmpty(registrationId)) {
            ThreadPoolUtil.getInstance()
                    .execInCached(() -> SettingManager.getInstance()
                            .setJPushRegistrationId(registrationId));
        }
    }

    /**
     * Each pay client is built by reflection from its class name. When loading or construction
     * fails, reflect returns null, and that null is registered for the type.
     */
    private void registerPayment() {
        IPayClient alipayApi = (IPayClient) reflect("com.library.alipay.AlipayClient");
        PaymentManager.getInstance()
                .registerPayClient(PaymentType.ALIPAY, alipayApi);

        IPayClient wechatpayApi = (IPayClient) reflect("com.library.wechatpay.WechatPayClient");
        PaymentManager.getInstance()
                .registerPayClient(PaymentType.WECHAT, wechatpayApi);
    }

    private void registerLogin() {
        LoginManager.getInstance()
                .registerLoginMethod(LoginType.WECHAT, new WechatLoginClient());
    }

    private void platformRegister() {
        try {
            Class<?> agentClass = Class.forName("com.huawei.android.hms.agent.HMSAgent");
            Method method = agentClass.getMethod("init", Application.class);
            method.invoke(agentClass, this);
        } catch (Exception e) {
            Log.w(TAG, "registerLogin: " + e.getMessage());
        }
    }

    /**
     * Uses the no-argument constructor. Any exception is printed and null is returned, so the cast
     * in callers succeeds but may yield null.
     */
    private Object reflect(String className) {
        try {
            Class cls = Class.forName(className);
            return cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
