/*
 * Binds a phone number to the current user by reusing the login layout with its login options and
 * agreement row hidden. Tapping the code button checks the number and asks the presenter to send
 * an SMS; once the code field holds four characters the number is checked again and the presenter
 * binds it. Results come back through the BindPhoneView callbacks. A successful send starts the
 * VerifyCodeCountDown, whose ticks this activity receives as an observer from onStart to onDestroy
 * and uses to keep the button disabled. A successful bind returns RESULT_OK so the caller can
 * refresh.
 */
package com.ixlevel.clip.ui.person.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.iview.BindPhoneView;
import com.ixlevel.clip.ui.person.presenter.BindPhonePresenter;
import com.ixlevel.core.thread.UIThreadUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 */

public class BindPhoneActivity extends BaseActivity<BindPhonePresenter> implements BindPhoneView, View.OnClickListener, VerifyCodeCountDown.VerifyCodeCountDownObserver {
    /**
     * Both fields are assigned in setListener rather than findViews, so they are null until that
     * method has run.
     */
    private EditText etPhone,etVerifyCode;
    private TextView tvVerifyCodeBtn;
    @Override
    protected BindPhonePresenter getPresenter() {
        return new BindPhonePresenter(this);
    }
    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        tvVerifyCodeBtn = findViewById(R.id.tv_verify_code);
        findViewById(R.id.ll_login_container).setVisibility(View.INVISIBLE);
        findViewById(R.id.other_login_title).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_agreement).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.quick_login)).setText("绑定手机号");
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_verify_code).setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_code);
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Four characters count as a complete code. The bind fires on that exact length,
                // so typing a fifth character sends no second request, but deleting back down to
                // four sends one again.
                if(s.toString().length() == 4){
                    try{
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);//强制隐藏键盘
                        }
                        String phone = etPhone.getText().toString();

                        // Throws IllegalArgumentException on a bad number, which skips the
                        // progress dialog and the request; the catch shows the exception message
                        // as a toast.
                        checkPhone(phone);
                        showProgressDialog("正在绑定手机", null, false);
                        presenter.bindPhone(phone,s.toString());
                    }catch (Exception e){
                        Toast.makeText(BindPhoneActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // Brings the button in line with a countdown that may already be running before this
        // screen was created.
        onCountDown(VerifyCodeCountDown.getInstance().getCount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_verify_code:
                try {
                    String phone = etPhone.getText().toString();
                    checkPhone(phone);
                    showProgressDialog("正在发送", "", true);
                    presenter.sendSms(phone);
                } catch (Exception e) {
                    Toast.makeText(BindPhoneActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        VerifyCodeCountDown.getInstance().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the button whenever the countdown is not active, whatever value onCountDown
        // last received.
        if (!VerifyCodeCountDown.getInstance().isCountingDown()) {
            tvVerifyCodeBtn.setEnabled(true);
            tvVerifyCodeBtn.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VerifyCodeCountDown.getInstance().unregister(this);
    }

    @Override
    public void onCountDown(int millisUntilFinished) {
        // Any positive count disables the button and shows the count in front of the retry text;
        // zero or less re-enables it. For example, 42 shows 42秒后重试, while 0 restores 获取验证码.
        if (millisUntilFinished > 0) {
            tvVerifyCodeBtn.setEnabled(false);
            tvVerifyCodeBtn.setText(String.format("%s秒后重试", millisUntilFinished));
        } else {
            tvVerifyCodeBtn.setEnabled(true);
            tvVerifyCodeBtn.setText("获取验证码");
        }
    }

    /**
     * Length is checked first so a wrong length gets its own message. The pattern then requires a
     * 1, a digit from 3 to 9 and nine more digits, so 13812345678 passes while 12812345678 fails
     * on its second digit.
     */
    private void checkPhone(String phone) throws IllegalArgumentException {
        if (phone.length() != 11) {
            throw new IllegalArgumentException("请输入11位手机号");
        }
        Pattern pattern = Pattern.compile("^1[3-9][0-9]\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("手机号格式不正确");
        }
    }

    @Override
    public void onSendSmsResult(boolean success) {
        dismissProgressDialog();
        Toast.makeText(BindPhoneActivity.this, String.format("短信发送%s", success ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
        // The countdown starts only after a confirmed send, so after a failed send the button
        // stays usable at once.
        if (success) {
            VerifyCodeCountDown.getInstance().startCountingDown();
        }
    }

    @Override
    public void onBindPhoneResult(final boolean success,final int code,final String message) {
        // The result is posted to the UI thread before it touches the dialog or toasts, or
        // finishes the activity.
        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if(success){
                    Toast.makeText(BindPhoneActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                }else if(code == 5054){
                    Toast.makeText(BindPhoneActivity.this,"该手机号已被绑定，请更换手机或使用已绑定账号登陆",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
