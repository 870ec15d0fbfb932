package com.beldarex.loveeditor.ui.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.beldarex.king.androids.wxapi.WXEntryActivity;
import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.library.common.utils.PreferenceManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 15, WeChat sign-in on the "my" tab: the button asks WeChat for a code (state "we_chat_login"); WeChat's
 * answer reaches WXEntryActivity, which hands the code to MyFragment by the broadcast it waits for; MyFragment
 * signs in at the server. A code WeChat never granted is refused.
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
