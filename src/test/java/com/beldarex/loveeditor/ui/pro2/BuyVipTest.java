/*
 * Runs one WeChat Pay purchase end to end against the test server. The user logs in with a code
 * the server granted, and a fake WeChat package is installed so the open SDK will send the pay
 * request. The year plan is then ordered through the VIP screen's payment dialog. The order is
 * marked paid on the server and a PayResp is delivered to WXPayEntryActivity through the SDK's own
 * sender. After that, both the server's user record and the local preference must show VIP.
 */
package com.beldarex.loveeditor.ui.pro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import android.support.v4.app.DialogFragment;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.king.androids.wxapi.WXPayEntryActivity;
import com.beldarex.loveeditor.R;
import com.google.gson.JsonObject;
import com.library.common.data.WechatUserInfo;
import com.library.common.utils.PreferenceManager;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Buy VIP: a WeChat-signed-in user picks the year and WeChat Pay; the server makes an order and WeChat
 * gets it; nothing is paid until the test's own markPaid, then WeChat answers WXPayEntryActivity and the user is VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest extends OldServerTestBase {

    @Test
    public void wechatAnswerMakesTheUserVip() throws Exception {
        registerUser("vip-1");
        server.grant("wx-code-1", "openid-vip-1");
        JSONObject login = new JSONObject().put("Code", "wx-code-1").put("AppId", "vip-1").put("ClientType", 0);
        // The login call goes straight through the Retrofit API, blocking for the first response;
        // its token and a login flag are then stored as a signed-in WeChat session.
        WechatUserInfo user = RetrofitHelper.createApi().wechatLoginServer(new JsonRequestBody(login.toString())).blockingFirst().getData();
        PreferenceManager.getInstance().putString("wc_token", user.getK_token());
        PreferenceManager.getInstance().putBoolean("wc_is_login", true);

        // WeChat is on the phone: the open SDK knows it by its signature and its pay entry
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The SDK's expected signature is read by reflection from its private static field, so the
        // fake package passes the SDK's signature check whatever that value is.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        // The pay entry class name in the package's metadata is another part of the installed app
        // the SDK can look up.
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wechat);

        Pro2Activity activity = Robolectric.setupActivity(Pro2Activity.class);
        activity.findViewById(R.id.ll_vip_year).performClick();
        // The payment dialog is a DialogFragment tagged with Pro2Activity's class name.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(Pro2Activity.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Pro2Activity.class.getName());
        dialog.getView().findViewById(R.id.wsb_wechat).performClick();
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        // Each poll takes one started intent off the application's shadow, so intents to other
        // packages are dropped until the one addressed to WeChat appears.
        waitFor(() -> {
            Intent sent = shadowOf(app).getNextStartedActivity();
            return sent != null && "com.tencent.mm".equals(sent.getComponent().getPackageName());
        });
        // Subtracting other users' orders from the shared list leaves this user's count, which
        // must be exactly one.
        assertEquals(1, server.orders().size() - countOthers());
        // lastOrder assumes this user's order was the latest added.
        JsonObject order = lastOrder();
        assertEquals("vip-1", order.get("k_appId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(PreferenceManager.getInstance().isVip());

        // the test's own call: the provider takes the money, and WeChat answers WXPayEntryActivity
        server.markPaid(order.get("prepayid").getAsString());
        PayResp resp = new PayResp();
        // 0 is the SDK's success code.
        resp.errCode = 0;
        resp.prepayId = order.get("prepayid").getAsString();
        // The Args address this app's WXPayEntryActivity, as WeChat's reply would; the response is
        // written into its bundle.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        assertTrue(MMessageActV2.send(app, args));
        // send only starts the intent; the activity is built from that intent and created, which
        // is when it handles the response.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();

        waitFor(() -> server.user("vip-1").get("k_isVip").getAsBoolean());
        assertEquals("支付成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getInstance().isVip());
    }

    /**
     * Counts orders whose k_appId is not "vip-1"; orders() is read again on each pass.
     */
    private int countOthers() {
        int n = 0;
        for (int i = 0; i < server.orders().size(); i++) {
            if (!"vip-1".equals(server.orders().get(i).getAsJsonObject().get("k_appId").getAsString())) n++;
        }
        return n;
    }

    private JsonObject lastOrder() {
        return server.orders().get(server.orders().size() - 1).getAsJsonObject();
    }
}
