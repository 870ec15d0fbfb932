package com.beldarex.loveeditor.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.widget.TextView;

import com.beldarex.king.androids.wxapi.WXEntryActivity;
import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.my.EmptyLoginActivity;
import com.library.common.utils.PreferenceManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat sign-in on the "my" tab: the button asks WeChat for a code (state "we_chat_login"); WeChat's
 * answer reaches WXEntryActivity, which hands the code to MyFragment by the broadcast it waits for; MyFragment
 * signs in at the server. A code WeChat never granted is refused; gender and area can be changed once signed in. Sharing goes through Umeng's share dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWechatLoginTest extends OldServerTestBase {

    @Test
    public void wechatAnswerSignsInOnTheMyTab() throws Exception {
        registerUser("my-wechat");
        HomeContainerActivity activity = Robolectric.setupActivity(HomeContainerActivity.class);
        MyFragment my = (MyFragment) activity.getSupportFragmentManager().findFragmentByTag("MY");
        my.getView().findViewById(R.id.item_gender).performClick();
        assertEquals("登录之后才能修改", ShadowToast.getTextOfLatestToast());
        my.getView().findViewById(R.id.iv_wc_login).performClick();

        answer("not-granted");
        waitFor(() -> "登陆失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        server.grant("wc-code-1", "openid-1");
        answer("wc-code-1");
        TextView title = my.getView().findViewById(R.id.tv_title);
        waitFor(() -> PreferenceManager.getInstance().getBoolean("wc_is_login", false)
                && "openid-1".contentEquals(title.getText()));
        assertEquals("openid-1", PreferenceManager.getInstance().getString("wc_nickname"));

        // gender, once signed in
        my.getView().findViewById(R.id.item_gender).performClick();
        android.widget.PopupWindow picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.user("my-wechat").get("k_sex").getAsBoolean());

        // area, once signed in: province, city and district in turn
        my.getView().findViewById(R.id.item_area).performClick();
        for (int i = 0; i < 3; i++) {
            shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i == 1 ? 1 : 2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        waitFor(() -> "地区修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("南山区", server.user("my-wechat").get("k_area").getAsString());
        assertEquals("深圳市", PreferenceManager.getInstance().getString("user_city"));

        // share the app through Umeng: the share service's stand-in reports an error
        my.getView().findViewById(R.id.item_share).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        android.support.v4.app.DialogFragment share = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("share_dialog");
        android.support.v7.widget.RecyclerView platforms = (share.getView() != null
                ? share.getView() : share.getDialog().getWindow().getDecorView()).findViewById(R.id.rv_list);
        platforms.measure(0, 0);
        platforms.layout(0, 0, 1080, 600);
        platforms.getChildAt(0).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("分享失败"));
    }

    /** A screen that needs a signed-in user (EmptyLoginActivity) asks WeChat and waits for the my tab's sign-in. */
    @Test
    public void emptyLoginWaitsForTheWechatSignIn() throws Exception {
        registerUser("my-empty");
        Robolectric.setupActivity(HomeContainerActivity.class);
        EmptyLoginActivity login = Robolectric.setupActivity(EmptyLoginActivity.class);
        assertFalse(login.isFinishing());
        server.grant("wc-code-2", "openid-2");
        answer("wc-code-2");
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // signed in already: it answers at once
        assertTrue(Robolectric.setupActivity(EmptyLoginActivity.class).isFinishing());
    }

    /** MyActivity (sign in to buy): asks WeChat at once and returns to its caller once signed in. */
    @Test
    public void myActivitySignsInAndReturns() throws Exception {
        registerUser("my-activity");
        com.beldarex.loveeditor.ui.my.MyActivity my = Robolectric.setupActivity(com.beldarex.loveeditor.ui.my.MyActivity.class);
        server.grant("wc-code-3", "openid-3");
        answer("wc-code-3");
        waitFor(my::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(my).getResultCode());
        assertTrue(shadowOf(my).getResultIntent().getBooleanExtra("isPay", false));

        // its view is taken down and put up again, then the screen closes
        org.robolectric.android.controller.ActivityController<com.beldarex.loveeditor.ui.my.MyActivity> again =
                Robolectric.buildActivity(com.beldarex.loveeditor.ui.my.MyActivity.class).setup();
        android.support.v4.app.FragmentManager fm = again.get().getSupportFragmentManager();
        android.support.v4.app.Fragment tab = fm.findFragmentById(R.id.fl_container);
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        again.pause().stop().destroy();
    }

    /** WeChat's answer to the sign-in request, as the SDK hands it to WXEntryActivity. */
    private static void answer(String code) {
        WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "we_chat_login";
        entry.onResp(resp);
    }
}
