package com.beldarex.loveeditor.ui.pro2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.DialogFragment;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.google.gson.JsonObject;
import com.library.common.data.WechatUserInfo;
import com.library.common.utils.PreferenceManager;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 15, buy VIP: a WeChat-signed-in user picks the year and WeChat Pay; the server makes an order, WeChat
 * can't be reached here, so nothing is paid: the order stays unpaid and the user is no VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest extends OldServerTestBase {

    @Test
    public void wechatOrderStaysUnpaid() throws Exception {
        registerUser("vip-1");
        server.grant("wx-code-1", "openid-vip-1");
        JSONObject login = new JSONObject().put("Code", "wx-code-1").put("AppId", "vip-1").put("ClientType", 0);
        WechatUserInfo user = RetrofitHelper.createApi().wechatLoginServer(new JsonRequestBody(login.toString())).blockingFirst().getData();
        PreferenceManager.getInstance().putString("wc_token", user.getK_token());
        PreferenceManager.getInstance().putBoolean("wc_is_login", true);

        Pro2Activity activity = Robolectric.setupActivity(Pro2Activity.class);
        activity.findViewById(R.id.ll_vip_year).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(Pro2Activity.class.getName()) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(Pro2Activity.class.getName());
        dialog.getView().findViewById(R.id.wsb_wechat).performClick();
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付失败~"));
        assertEquals(1, server.orders().size() - countOthers());
        JsonObject order = lastOrder();
        assertEquals("vip-1", order.get("k_appId").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        assertFalse(PreferenceManager.getInstance().isVip());
        assertFalse(server.user("vip-1").get("k_isVip").getAsBoolean());
    }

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
