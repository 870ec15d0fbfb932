/*
 * Signs a user in with a phone number and SMS code, or through a WeChat or Huawei login call, and
 * closes with RESULT_OK once a login succeeds. Tapping the code button validates the phone and the
 * agreement checkbox, then asks the presenter to send an SMS. A successful send starts the shared
 * VerifyCodeCountDown, which drives the button's text through onCountDown. Typing a fourth code
 * character starts the SMS login through LoginManager. The outcome comes back through
 * onLoginUpdate, because the activity registers with LoginObservable and the countdown in onStart
 * and unregisters from both in onDestroy.
 */
package com.ixlevel.clip.ui.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.person.iview.LoginView;
import com.ixlevel.clip.ui.person.presenter.LoginPresenter;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginObservable;
import com.library.logincore.LoginObserver;
import com.library.logincore.LoginType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity<LoginPresenter> implements LoginView, View.OnClickListener, LoginObserver, VerifyCodeCountDown.VerifyCodeCountDownObserver {

    /**
     * Same view as R.id.tv_verify_code that setListener wires to onClick; onCountDown alone
     * switches its enabled state and text.
     */
    private TextView  tvVerifyCodeBtn;
    private View      wechatLogin;
    private View      huaweiLogin;
    /**
     * These three are assigned in setListener rather than findViews, so code that runs before
     * setListener must not touch them.
     */
    private CheckBox  cbAgreement;
    private EditText  etPhone;
    private EditText  etVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void findViews() {
        tvVerifyCodeBtn = findViewById(R.id.tv_verify_code);
        wechatLogin = findViewById(R.id.tv_wechat_login);
        huaweiLogin = findViewById(R.id.tv_huawei_login);
        // The Huawei button is hidden but still gets a click listener, so the "huawei" auto_login
        // path in initData can reach it through performClick.
        huaweiLogin.setVisibility(View.GONE);
        TextView tvAgreement = findViewById(R.id.tv_agreement);
        String str = "我已阅读并同意《用户协议》和《隐私协议》";
        SpannableString spannableString = new SpannableString(str);
        // Each second search starts one past the first match, so the two bracket pairs get their
        // own positions: here 7–12 and 14–19. The spans use end + 1 because the span end is
        // exclusive, so [7,13) and [14,20) include the closing brackets. If the text had no
        // brackets, indexOf would return -1 and setSpan would throw.
        int firstSignStartPosition = str.indexOf("《");
        int firstSignEndPosition = str.indexOf("》");
        int secondSignStartPosition = str.indexOf("《", firstSignStartPosition + 1);
        int secondSignEndPosition = str.indexOf("》", firstSignEndPosition + 1);
        Log.d("indexes", String.format("first mark : %s - %s, second mark : %s - %s", firstSignStartPosition, firstSignEndPosition, secondSignStartPosition, secondSignEndPosition));

        //用户协议
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        startActivity(new Intent(LoginActivity.this, AgreementActivity.class));
                                    }
                                },
                firstSignStartPosition, firstSignEndPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                firstSignStartPosition, firstSignEndPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //隐私协议
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        startActivity(new Intent(LoginActivity.this, PrivacyAgreementActivity.class));
                                    }
                                },
                secondSignStartPosition, secondSignEndPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                secondSignStartPosition, secondSignEndPosition + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvAgreement.setText(spannableString);
        // Without LinkMovementMethod the TextView does not dispatch touches to ClickableSpan, so
        // neither title would react to taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void setListener() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        huaweiLogin.setOnClickListener(this);
        findViewById(R.id.tv_verify_code).setOnClickListener(this);
        cbAgreement = findViewById(R.id.cb_agreement);
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_code);
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change whose resulting length is exactly 4. That includes deleting
                // from 5 back to 4, so the login can be sent more than once. Unlike the code
                // button, this path does not check the agreement checkbox.
                if(s.toString().length() == 4){
                    try {
                        // Hides the keyboard using the window token of the decor view;
                        // peekDecorView can return null, hence the check.
                        View view = getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        String phone = etPhone.getText().toString();
                        // An invalid phone throws IllegalArgumentException here, which skips the
                        // dialog and login and shows the message in the catch below.
                        checkPhone(phone);
                        Map<String, String> map = new HashMap<>();
                        map.put("phone", phone);
                        map.put("code",s.toString());
                        // The non-cancelable dialog stays up until onLoginUpdate dismisses it.
                        showProgressDialog("正在登陆...", "", false);
                        LoginManager.getInstance().login(LoginType.SMS, map);
                    } catch (Exception exception) {
                        Toast.makeText(LoginActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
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
        // Restores the button from the shared countdown, so reopening the screen mid-count shows
        // the remaining seconds; for example, a count of 42 gives a disabled button showing 42.
        onCountDown(VerifyCodeCountDown.getInstance().getCount());

        // An "auto_login" extra of "wechat" or "huawei" simulates a tap on that button; post
        // defers the click to a later pass of the UI thread's message queue instead of firing it
        // immediately.
        String loginMethod = getIntent().getStringExtra("auto_login");
        if (!TextUtils.isEmpty(loginMethod)) {
            switch (loginMethod) {
                case "wechat": {
                    wechatLogin.post(() -> wechatLogin.performClick());
                }
                break;

                case "huawei": {
                    huaweiLogin.post(() -> huaweiLogin.performClick());
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verify_code: {
                try {
                    String phone = etPhone.getText().toString();
                    // The phone is checked before the agreement, so an invalid number shows its
                    // own message even when the box is unticked.
                    checkPhone(phone);
                    if (!cbAgreement.isChecked()) {
                        Toast.makeText(this, "请先阅读协议并同意后登陆", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showProgressDialog("正在发送", "", true);
                    // The send result comes back through onSendSmsResult, which dismisses this
                    // cancelable dialog.
                    presenter.sendSms(phone);
                } catch (Exception exception) {
                    Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.tv_agreement: {
                startActivity(new Intent(this, AgreementActivity.class));
            }
            break;

            case R.id.tv_wechat_login: {
                if (!cbAgreement.isChecked()) {
                    Toast.makeText(this, "请先阅读协议并同意后登陆", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("正在登陆...", "", true);
                // Third-party logins pass no parameters; their outcome also arrives through
                // onLoginUpdate.
                LoginManager.getInstance().login(LoginType.WECHAT, null);
            }
            break;

            case R.id.tv_huawei_login: {
                if (!cbAgreement.isChecked()) {
                    Toast.makeText(this, "请先阅读协议并同意后登陆", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("正在登陆...", "", true);
                LoginManager.getInstance().login(LoginType.HUAWEI, null);
            }
            break;

            case R.id.iv_close: {
                finish();
            }
            break;

            default: {
                /*no-op*/
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens in onStart, while the matching unregister calls are in onDestroy.
        LoginObservable.getInstance().register(this);
        VerifyCodeCountDown.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginObservable.getInstance().unregister(this);
        VerifyCodeCountDown.getInstance().unregister(this);
    }

    @Override
    public void onLoginUpdate(LoginType loginType, boolean success, String msg) {
        dismissProgressDialog();
        if (success) {
            Toast.makeText(this, "登陆成功，请继续操作吧~", Toast.LENGTH_SHORT).show();
            // RESULT_OK tells an activity that started this screen for a result that the login
            // succeeded.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "登陆失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCountDown(int leftSeconds) {
        // Any positive count disables the button and shows the seconds; zero or less re-enables it
        // with the default label.
        if (leftSeconds > 0) {
            tvVerifyCodeBtn.setEnabled(false);
            tvVerifyCodeBtn.setText(String.format("%s秒后重试", leftSeconds));
        } else {
            tvVerifyCodeBtn.setEnabled(true);
            tvVerifyCodeBtn.setText("获取验证码");
        }
    }


    private void checkPhone(String phone) throws IllegalArgumentException {
        // The length check runs first so a wrong length gets its own message before the pattern is
        // tried.
        if (phone.length() != 11) {
            throw new IllegalArgumentException("请输入11位手机号");
        }
        // Inside brackets "|" is a literal character, so the second digit may be 3, 4, 5, 6, 7, 8,
        // 9 or '|'. The pattern allows 1, that digit, one more digit and 8 more: 11 characters. For
        // example, 13812345678 matches.
        Pattern pattern = Pattern.compile("^1[3|4|5|6|7|8|9][0-9]\\d{8}$");
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("手机号格式不正确");
        }
    }

    @Override
    public void onSendSmsResult(boolean result) {
        dismissProgressDialog();
        Toast.makeText(this, String.format("短信发送%s", result ? "成功" : "失败"), Toast.LENGTH_SHORT).show();
        if (result) {
            // The countdown starts only after a successful send, so a failed send leaves the
            // button enabled for an immediate retry.
            VerifyCodeCountDown.getInstance().startCountingDown();
        }

    }
}
