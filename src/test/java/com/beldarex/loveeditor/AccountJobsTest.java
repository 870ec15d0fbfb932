/*
 * Robolectric tests of account sign-in against the shared test server. The first test enters a
 * phone and a wrong password and expects a failure toast with the screen still open. With the
 * right password it expects RESULT_OK, the user info in the result and the server's token stored
 * locally. The second test requests an SMS code and sends a wrong code, which must leave the phone
 * unbound. It then sends the received code and expects the server to store the phone.
 */
package com.beldarex.loveeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.beldarex.loveeditor.ui.accountlogin.AccountLoginActivity;
import com.beldarex.loveeditor.ui.my.bindphone.BindPhoneActivity;
import com.library.common.data.UserLoginInfo;
import com.library.common.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My account: phone + password login, and binding a phone by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends OldServerTestBase {

    @Test
    public void loginWithPhoneAndPassword() throws Exception {
        registerUser("acc-login");
        AccountLoginActivity activity = Robolectric.setupActivity(AccountLoginActivity.class);
        EditText phone = activity.findViewById(R.id.et_phone);
        EditText pwd = activity.findViewById(R.id.et_pwd);

        phone.setText("13800000000");
        pwd.setText("wrong1");
        activity.findViewById(R.id.tv_bind).performClick();
        // Replies arrive on other threads, so waitFor keeps running the main looper until the
        // failure toast is the latest one.
        waitFor(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        pwd.setText("secret1");
        activity.findViewById(R.id.tv_bind).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserLoginInfo info = shadowOf(activity).getResultIntent().getParcelableExtra("user_login_info");
        assertEquals("小爱", info.getK_nickname());
        // The locally stored token must equal the token the server holds for this user, not the
        // one from registration.
        assertEquals(server.user("acc-login").get("token").getAsString(), PreferenceManager.getInstance().getToken());
        assertTrue(PreferenceManager.getInstance().getBoolean("wc_account_login", false));
    }

    @Test
    public void bindPhoneBySmsCode() throws Exception {
        registerUser("acc-bind");
        BindPhoneActivity activity = Robolectric.setupActivity(BindPhoneActivity.class);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13912345678");
        activity.findViewById(R.id.tv_verify_code).performClick();
        waitFor(() -> server.lastSms("13912345678") != null);
        String code = server.lastSms("13912345678");

        ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("1111") ? "2222" : "1111");
        activity.findViewById(R.id.tv_bind).performClick();
        waitFor(() -> "验证失败或验证码超时".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave the server's user record without any k_tel field.
        assertFalse(server.user("acc-bind").has("k_tel"));

        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.tv_bind).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13912345678", server.user("acc-bind").get("k_tel").getAsString());
    }
}
