/*
 * Covers the sign-in and phone-binding screens against the test server. Each test starts from an
 * anonymous session with the phone-state permission granted. followProxy takes the LOGIN_PROXY
 * intent a screen sent, replays it into LoginProxyActivity, checks the proxy finishes, and builds
 * the page it started next. The SMS test walks through the agreement links, the input checks that
 * block a code, a failing wrong code and a succeeding right one. Further tests cover a 19-prefixed
 * number, a failing WeChat attempt, the permission request when phone-state is denied, and the
 * bind route refusing a number another account holds.
 */
package com.ixlevel.clip.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.clip.R;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.LoginNavigator;
import com.ixlevel.core.utils.permissions.PermissionHelper;
import com.ixlevel.core.utils.permissions.SimplePermissionCallback;
import com.library.model.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Sign-in from a screen that needs it: the VIP screen's head sends LOGIN_PROXY, the proxy falls back to the SMS
 * login page (one-key login is not available here), and the code the server sends signs the user in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ServerTestBase {

    /**
     * The test application; its shadow queues the intents started by screens, and the tests pop
     * them in start order.
     */
    private Application app;

    @Before
    public void setUpLogin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front; the permission test denies it again to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Each test starts anonymous, and the SMS test asserts isLogin only after the right code
        // is accepted.
        loginAnonymously();
    }

    /** Follows LOGIN_PROXY through the proxy to the page it falls back to. **/
    private <T extends Activity> T followProxy(Class<T> page) {
        // getNextStartedActivity pops the oldest queued intent, so the first thing the screen
        // started since the last pop must be the LOGIN_PROXY action.
        Intent proxy = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUtil.getInstance().generateAction("LOGIN_PROXY"), proxy.getAction());
        // The proxy is set up in full and must already be finishing; the page it forwarded to is
        // then the next queued intent, checked by class name.
        assertTrue(Robolectric.buildActivity(LoginProxyActivity.class, proxy).setup().get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        // The page is built from the proxy's own intent, so any extras the proxy added reach it.
        return Robolectric.buildActivity(page, next).setup().get();
    }

    @Test
    public void smsSignInFromTheVipScreen() throws Exception {
        // The VIP screen is opened through its GO_VIP action; clicking its user info header while
        // anonymous sends LOGIN_PROXY, which falls back to LoginActivity here.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class,
                new Intent(AppUtil.getInstance().generateAction("GO_VIP"))).setup().get();
        vip.findViewById(R.id.layout_user_info).performClick();
        LoginActivity login = followProxy(LoginActivity.class);

        // the agreement links open their pages
        CharSequence agreement = ((TextView) login.findViewById(R.id.tv_agreement)).getText();
        // The agreement text is a Spanned carrying clickable spans; the first must open the user
        // agreement and the second the privacy agreement, and onClick is called directly instead
        // of tapping a position in the text.
        ClickableSpan[] links = ((Spanned) agreement).getSpans(0, agreement.length(), ClickableSpan.class);
        links[0].onClick(login.findViewById(R.id.tv_agreement));
        assertEquals(AgreementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(login.findViewById(R.id.tv_agreement));
        assertEquals(PrivacyAgreementActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a bad number, then the agreement box unchecked: no code is sent
        EditText phone = login.findViewById(R.id.et_phone);
        // Five digits fail the length check even though the agreement box is still unchecked, so
        // the number is checked before the agreement.
        phone.setText("12345");
        login.findViewById(R.id.tv_verify_code).performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        // With a valid 11-digit number the agreement check is what stops the send, and the WeChat
        // button is blocked by the same unchecked box.
        phone.setText("13800002222");
        login.findViewById(R.id.tv_verify_code).performClick();
        assertEquals("请先阅读协议并同意后登陆", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_wechat_login).performClick();
        assertEquals("请先阅读协议并同意后登陆", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // With the box checked the code is sent, and the send button is disabled afterwards.
        login.findViewById(R.id.tv_verify_code).performClick();
        await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.findViewById(R.id.tv_verify_code).isEnabled());

        // a wrong code fails and keeps the page; the code the server sent signs in
        String code = server.lastSmsCode("13800002222");
        ((EditText) login.findViewById(R.id.et_code)).setText("0000".equals(code) ? "1111" : "0000");
        // The wrong code is whichever of 0000 and 1111 differs from the sent one, so it never
        // matches; entering it alone triggers the attempt, logged as SMS:false, and the page
        // stays.
        await(() -> logins.contains("SMS:false"));
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        // The right code logs SMS:true; the page then finishes with RESULT_OK and the stored user
        // carries the entered number.
        await(() -> logins.contains("SMS:true"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(user().isLogin());
        assertEquals("13800002222", user().getUserInfo().getPhone());
    }

    @Test
    public void aNumberStartingWith19GetsACode() throws Exception {
        // The proxy is built straight from its action, with no screen in front; its next started
        // intent is the login page.
        Intent intent = new Intent(AppUtil.getInstance().generateAction("LOGIN_PROXY"));
        Robolectric.buildActivity(LoginProxyActivity.class, intent).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        ((EditText) login.findViewById(R.id.et_phone)).setText("19900002222");
        // The success toast, rather than the length error, shows that a 199 prefix passes the
        // number check.
        login.findViewById(R.id.tv_verify_code).performClick();
        await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wechatSignInAsksWechat() throws Exception {
        Intent intent = new Intent(AppUtil.getInstance().generateAction("LOGIN_PROXY"));
        Robolectric.buildActivity(LoginProxyActivity.class, intent).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // The agreement is checked first so the tap reaches the WeChat request instead of the
        // agreement toast.
        login.findViewById(R.id.tv_wechat_login).performClick();
        // no WeChat app on this host: the request fails and the page stays
        await(() -> logins.contains("WECHAT:false"));
        // The WeChat failure shows the same toast as a failing SMS code.
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithoutThePhonePermissionAsksForItAndSurvivesATurnedScreen() throws Exception {
        // With the permission denied, go2Login asks for it, and Robolectric records that system
        // request as a started intent with the REQUEST_PERMISSIONS action.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        LoginNavigator.getInstance().go2Login(host.get());
        // Idling the main looper runs any work go2Login posted before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host.get()).getNextStartedActivity().getAction());
        host.recreate(); // the screen turns while the system asks
        // No assertion follows the recreate: the test only requires that the recreated host and
        // the pending request run without throwing.
        shadowOf(Looper.getMainLooper()).idle();

        // the helper's variant for framework activities asks as well
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh helper with an empty callback, set before the request; it is used on a plain
        // framework Activity rather than a FragmentActivity, and only the outgoing request is
        // checked.
        PermissionHelper helper = new PermissionHelper();
        helper.setOnPermissionCallback(new SimplePermissionCallback() {
            @Override
            public void onPermission(List<String> noGrantedPermissions) {
            }
        });
        helper.requestPermissions(plain, Manifest.permission.READ_PHONE_STATE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(plain).getNextStartedActivity().getAction());
    }

    @Test
    public void bindPhoneFromTheOneKeyBindRoute() throws Exception {
        // A bare FragmentActivity hosts the route; go2OneKeyBind sends LOGIN_PROXY, which falls
        // back to BindPhoneActivity here.
        Activity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.ixlevel.core.utils.LoginNavigator.getInstance().go2OneKeyBind((android.support.v4.app.FragmentActivity) host);
        BindPhoneActivity bind = followProxy(BindPhoneActivity.class);
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.quick_login)).getText().toString());

        // a phone that another account holds is refused, and the page says so
        JsonObject other = new JsonObject();
        // A users record that already holds the number makes the bind refuse it even after the
        // correct code.
        other.addProperty("Phone", "13900004444");
        server.put("users", other);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900004444");
        bind.findViewById(R.id.tv_verify_code).performClick();
        await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.lastSmsCode("13900004444"));
        await(() -> "该手机号已被绑定，请更换手机或使用已绑定账号登陆".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the page stays open for another number.
        assertFalse(bind.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the code button counts down

        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900003333");
        bind.findViewById(R.id.tv_verify_code).performClick();
        await(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.lastSmsCode("13900003333"));
        // A free number binds: the page finishes, shows the success toast and returns RESULT_OK.
        await(bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }
}
