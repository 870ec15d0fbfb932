/*
 * Screen-less proxy that starts the one-key auth through ShanyanManager in onCreate and finishes
 * on whichever outcome comes back. onSuccess toasts the message, and onError opens a fallback
 * screen chosen by the is_bind_phone extra. A ONE_KEY_LOGIN update from LoginObservable also
 * closes it. The activity is registered with LoginObservable between onCreate and onDestroy, and
 * one progress dialog is shared by the loading callbacks and onDestroy.
 */
package com.ixlevel.clip.ui.person.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixlevel.clip.shanyan.ShanyanErrorListener;
import com.ixlevel.clip.shanyan.ShanyanManager;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;

/**
 * 登录/绑定手机号的入口（action &lt;pkg&gt;.LOGIN_PROXY，extra is_bind_phone）：先拉起闪验一键页面；
 * 一键不可用时改走短信登录页（LoginActivity）或短信绑定页（BindPhoneActivity）。本页不显示内容，结果出来就关闭。
 */
public class LoginProxyActivity extends AppCompatActivity implements ShanyanErrorListener, LoginObserver {

    /**
     * Read once from the extra in onCreate; it decides which fallback screen onError opens.
     */
    private boolean isBind;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isBind = getIntent().getBooleanExtra("is_bind_phone", false);
        // Registered before auth is started; onDestroy unregisters it, so the activity only gets
        // updates while it is alive.
        LoginObservable.getInstance().register(this);
        ShanyanManager.getInstance().auth(isBind, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginObservable.getInstance().unregister(this);
        // Dismisses a dialog that is still showing when the activity goes away, for example after
        // onOtherLoginClick finishes it during loading.
        onLoadingEnd();
    }

    @Override
    public void onSuccess(String data) {
        onLoadingEnd();
        Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onError(int code, String msg) {
        onLoadingEnd();
        // code and msg are not shown to the user; isBind true opens BindPhoneActivity, false opens
        // LoginActivity, and then this proxy closes.
        startActivity(new Intent(this, isBind ? BindPhoneActivity.class : LoginActivity.class));
        finish();
    }

    @Override
    public void onLoading(String msg) {
        // The dialog is made once and reused; it cannot be cancelled, so the user cannot back out
        // while loading, and later calls only replace the message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    @Override
    public void onLoadingEnd() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onOtherLoginClick() {
        finish();
    }

    @Override
    public void onLoginUpdate(LoginType loginType, boolean success, String msg) {
        // Updates of other login types are ignored, so they never close this screen; a failed
        // one-key update shows msg before finishing.
        if (loginType == LoginType.ONE_KEY_LOGIN) {
            onLoadingEnd();
            if (!success) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }
}
