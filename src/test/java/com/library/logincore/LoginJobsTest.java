/*
 * Exercises LoginManager's login types against the ServerTestBase server and reads the outcome
 * from logins, whose entries take the form TYPE:result, and from user(). The tests cover anonymous
 * login with token refresh after expiry, phone binding followed by logout and SMS sign-in, one-key
 * login with a carrier token that the server accepts once, and the WeChat path driven through the
 * OpenSDK into WXEntryActivity.
 */
package com.library.logincore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.beldarex.king.androids.wxapi.WXEntryActivity;
import com.library.model.ServerTestBase;
import com.library.model.sms.SmsModel;
import com.library.model.userinfo.UserInfoModel;
import com.library.wechatlogin.WechatLoginClient;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends ServerTestBase {

    @Test
    public void anonymousSignInAtStartGivesATokenThatTheServerHonours() throws Exception {
        LoginManager.getInstance().login(LoginType.ANONYMOUS, null);
        await(() -> logins.contains("ANONYMOUS:true"));
        assertTrue(user().isAnonymous());
        assertTrue(user().getAuth().startsWith("Bearer "));

        // An expired token is refreshed on the server's 401 and the call goes through.
        server.expireTokens();
        String before = user().getAuth();
        List<JSONObject> details = new ArrayList<>();
        UserInfoModel.getUserDetail((code, ok, msg, json) -> details.add(json));
        await(() -> !details.isEmpty());
        // The call returns the same user's details, and the stored auth differs from before
        // because the refresh replaced it.
        assertEquals(user().getUserInfo().getId(), details.get(0).getJSONObject("data").getString("Id"));
        assertNotEquals(before, user().getAuth());
    }

    @Test
    public void smsSignInBindPhoneLogoutAndUnregister() throws Exception {
        loginAnonymously();
        String anonymousId = user().getUserInfo().getId();

        // bind a phone with a code sent for binding
        List<JSONObject> replies = new ArrayList<>();
        SmsModel.sendBindPhoneSms("13900001111", (code, ok, msg, json) -> replies.add(json));
        await(() -> replies.size() == 1);
        // A wrong code on purpose: whichever of 000000 and 111111 differs from the code sent. A
        // failure adds null, so the count still advances.
        UserInfoModel.bindPhone("13900001111", "000000".equals(server.lastSmsCode("13900001111")) ? "111111" : "000000",
                (code, ok, msg, json) -> replies.add(ok ? json : null));
        await(() -> replies.size() == 2);
        assertEquals(null, replies.get(1));
        // The real code binds the phone, and the reply echoes it.
        UserInfoModel.bindPhone("13900001111", server.lastSmsCode("13900001111"), (code, ok, msg, json) -> replies.add(json));
        await(() -> replies.size() == 3);
        assertEquals("13900001111", replies.get(2).getJSONObject("data").getString("Phone"));

        // log out (unregister does the same): the stored user goes and a new anonymous session follows
        LoginManager.getInstance().logout();
        // Both entries must appear: the logout and then the new anonymous session.
        await(() -> logins.contains("LOGOUT:true") && logins.contains("ANONYMOUS:true"));
        assertTrue(user().isAnonymous());

        // sign in with the bound phone and an SMS code: the same account comes back
        SmsModel.sendLoginSms("13900001111", (code, ok, msg, json) -> replies.add(json));
        await(() -> replies.size() == 4);
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13900001111");
        params.put("code", server.lastSmsCode("13900001111"));
        // The SMS login comes back with the anonymous account's Id, because the phone was bound to
        // that account.
        LoginManager.getInstance().login(LoginType.SMS, params);
        await(() -> logins.contains("SMS:true"));
        assertTrue(user().isLogin());
        assertEquals(anonymousId, user().getUserInfo().getId());
        assertTrue(user().isBindPhone());
    }

    @Test
    public void oneKeySignInWithTheCarrierToken() throws Exception {
        // Grants carrier-token-1 for one-key login, tied to this phone number.
        server.grant("quick", "carrier-token-1", "13700000000");
        Map<String, String> params = new HashMap<>();
        params.put("token", "carrier-token-1");
        LoginManager.getInstance().login(LoginType.ONE_KEY_LOGIN, params);
        await(() -> logins.contains("ONE_KEY_LOGIN:true"));
        assertEquals("13700000000", user().getUserInfo().getPhone());
        assertTrue(user().isLogin());

        // the carrier's token is good once
        LoginManager.getInstance().login(LoginType.ONE_KEY_LOGIN, params);
        // The second use of the same token ends with a failed login.
        await(() -> logins.contains("ONE_KEY_LOGIN:false"));
    }

    @Test
    public void wechatSignInThroughWXEntryActivity() throws Exception {
        // registered as App does; there is no WeChat app on this host, so the request itself fails
        LoginManager.getInstance().registerLoginMethod(LoginType.WECHAT, new WechatLoginClient());
        // With no WeChat app present, this request ends as "WECHAT:false".
        LoginManager.getInstance().login(LoginType.WECHAT, null);
        await(() -> logins.contains("WECHAT:false"));

        // the WeChat app answers the app's WXEntryActivity with a code that WeChat's OAuth knows
        server.grant("wechat", "wx-code-1", "open-id-1");
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks success, and the code is the one the server granted above.
        resp.errCode = 0;
        resp.code = "wx-code-1";
        resp.state = "wechat_login";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // send starts the app's WXEntryActivity with the response; the captured intent is then
        // used to create that activity, which completes the login.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        await(() -> logins.contains("WECHAT:true"));
        assertEquals(2, user().getLoginType());
    }
}
