/*
 * Collects a phone number and password, checks both locally, and asks AccountLoginPresenter to log
 * in. A failed check shows a toast with the thrown message, and only input that passes both checks
 * reaches the presenter. The presenter reports back through loginSuccessfully or loginFailed.
 * loginSuccessfully returns the UserLoginInfo to the caller under "user_login_info" with
 * RESULT_OK, while loginFailed only shows a toast. The back button returns RESULT_CANCELED.
 */
package com.beldarex.loveeditor.ui.accountlogin;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldarex.loveeditor.R;
import com.library.arch.mvp.BaseActivity;
import com.library.common.data.UserLoginInfo;
import com.library.widget.view.MediaToolBar;

import java.util.regex.Pattern;

public class AccountLoginActivity extends BaseActivity<AccountLoginPresenter> implements AccountLoginView {
    private MediaToolBar mediaToolBar;

    private EditText etPhone;
    private EditText etPwd;
    private TextView tvLogin;

    @Override
    protected AccountLoginPresenter getPresenter() {
        return new AccountLoginPresenter(this, rxSwitcher);
    }

    @Override
    protected void initView() {
        mediaToolBar = (MediaToolBar) findViewById(R.id.mediaToolBar);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        // The login button is the view with id tv_bind.
        tvLogin = (TextView) findViewById(R.id.tv_bind);
    }

    @Override
    protected void setListener() {
        mediaToolBar.setOnToolbarClickListener(new MediaToolBar.OnToolbarClickListener() {
            @Override
            public void onToolbarClick(int action, int index) {
                if (action == MediaToolBar.TYPE_BACK) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the password is read, so a bad phone is reported
                // even when the password is also bad. The message of every exception, not only
                // validation ones, becomes the toast text.
                try {
                    String phone = etPhone.getText().toString().trim();
                    checkPhone(phone);
                    String pwd = etPwd.getText().toString().trim();
                    checkPwd(pwd);
                    presenter.login(phone, pwd);
                } catch (Exception e) {
                    Toast.makeText(AccountLoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Accepts exactly 11 digits: a leading 1, then one of 3 to 9, then nine more digits.
     */
    private void checkPhone(String phone) throws IllegalArgumentException {
        if (phone == null || phone.length() == 0) {
            throw new IllegalArgumentException("请填写电话号码");
        }

        // For example, a string beginning with 12 fails because the second digit must be 3 to 9,
        // and twelve digits fail because exactly eleven are required.
        final String REGEX_PHONE_NUMBER = "^1[3-9]\\d{9}$";
        final Pattern compile = Pattern.compile(REGEX_PHONE_NUMBER);
        if (!compile.matcher(phone).matches()) {
            throw new IllegalArgumentException("输入的号码不正确");
        }
    }

    private void checkPwd(String pwd) throws IllegalArgumentException {
        if (pwd == null || pwd.length() == 0) {
            throw new IllegalArgumentException("请填写密码");
        }

        // Length is counted after the click handler trims the input, so five characters padded
        // with spaces still fail, while "123456" passes.
        if (pwd.length() < 6) {
            throw new IllegalArgumentException("密码至少6位");
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_account_login;
    }

    @Override
    public void loginSuccessfully(UserLoginInfo info) {
        Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // putExtra compiles here only because UserLoginInfo is Parcelable or Serializable; the
        // caller reads it back under this key.
        intent.putExtra("user_login_info", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void loginFailed(int code, String errMsg) {
        // code and errMsg are ignored, so the same fixed toast shows for every failure.
        Toast.makeText(this, "登陆失败", Toast.LENGTH_SHORT).show();
    }
}
