/*
 * Screen where the user enters a phone number, requests an SMS code and then binds the number.
 * Clicks go to BindPhonePresenter, which validates the input, calls the server and reports back
 * through the BindPhoneView callbacks implemented here. A successful send starts a countdown on
 * the get-code button. A successful bind returns the number to the caller as the "bind_phone"
 * extra with RESULT_OK. The rxSwitcher handed to the presenter is the same object the countdown
 * uses.
 */
package com.beldarex.loveeditor.ui.my.bindphone;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.arch.rx.BaseTransformer;
import com.library.arch.rx.SimpleObserver;
import com.library.widget.view.MediaToolBar;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity<BindPhonePresenter> implements BindPhoneView, View.OnClickListener {

    private MediaToolBar mediaToolBar;

    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private TextView tvBind;

    /**
     * Number read from the input at the last click. onBindSucc returns it, so it holds what was
     * submitted for binding, not whatever the field shows now.
     */
    private String cellPhoneNum;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected BindPhonePresenter getPresenter() {
        return new BindPhonePresenter(this, rxSwitcher);
    }

    @Override
    protected void initView() {
        mediaToolBar = findViewById(R.id.mediaToolBar);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_verify_code);
        tvBind = findViewById(R.id.tv_bind);
    }

    @Override
    protected void setListener() {
        tvGetCode.setOnClickListener(this);
        tvBind.setOnClickListener(this);
        mediaToolBar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int which, int position) {
                if (which == MediaToolBar.TYPE_BACK) {
                    // 0 equals RESULT_CANCELED, so the caller gets no bound number when the user
                    // backs out.
                    setResult(0);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_verify_code:
                // Trimmed so leading or trailing spaces don't fail the presenter's number pattern.
                cellPhoneNum = etPhone.getText().toString().trim();
                presenter.getVerifyCode(cellPhoneNum);
                break;
            case R.id.tv_bind:
                cellPhoneNum = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                presenter.bind(cellPhoneNum, code);
                break;
            default:break;
        }
    }

    /**
     * 手机号输入错误
     */
    @Override
    public void onPhoneInputFailed() {
        Toast.makeText(this, "输入的电话号码有误", Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证码输入错误
     */
    @Override
    public void onCodeInputFailed() {
        Toast.makeText(this, "验证码输入有误", Toast.LENGTH_SHORT).show();
    }

    /**
     * 验证码发送成功
     */
    @Override
    public void onVerifyCodeSend() {
        // interval never completes on its own: ticks 0, 1, 2… arrive one second apart, so the
        // countdown depends on the switcher to stop it.
        Observable.interval(1, TimeUnit.SECONDS)
                .compose(BaseTransformer.io2ui())
                .compose(rxSwitcher.<Long>injectSwitcher())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        // Seconds left: tick 0 shows 60 and tick 60 shows 0. Tick 61 gives -1,
                        // which restores the button, so it stays disabled for about 61 seconds.
                        long temp = 60 - aLong;
                        if (temp >= 0) {
                            tvGetCode.setEnabled(false);
                            tvGetCode.setText(String.valueOf(temp));
                        } else {
                            tvGetCode.setEnabled(true);
                            tvGetCode.setText("获取验证码");
                            // Without this call the else branch would keep running every second,
                            // resetting the text and enabled state forever.
                            rxSwitcher.turnOff();
                        }
                    }
                });
    }

    /**
     * 验证码发送失败
     */
    @Override
    public void onVerifyCodeSendFailed() {
        Toast.makeText(this, "验证码发送失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 绑定成功
     */
    @Override
    public void onBindSucc() {
        Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // Key under which the caller reads the bound number.
        intent.putExtra("bind_phone", cellPhoneNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 绑定失败
     */
    @Override
    public void onBindFailed() {
        Toast.makeText(this, "验证失败或验证码超时", Toast.LENGTH_SHORT).show();
    }
}
