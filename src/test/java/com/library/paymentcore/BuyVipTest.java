package com.library.paymentcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.beldarex.king.androids.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.core.utils.GsonUtils;
import com.library.model.ServerTestBase;
import com.library.model.payment.PaymentModel;
import com.library.model.userinfo.UserInfoModel;
import com.library.paymentcore.data.ProductInfo;
import com.library.paymentcore.database.PaymentDatabase;
import com.library.paymentcore.observer.PaymentObservable;
import com.library.paymentcore.observer.PaymentObserver;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buys a VIP product through the WeChat and Alipay clients against the test server. Only the
 * provider's paid notice (markPaid) may make the user VIP, and paid records the server never got
 * are reported again.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipTest extends ServerTestBase {

    /**
     * The observer may be called off the test thread while await polls this list, so additions go
     * through a synchronized list.
     */
    private final List<Boolean> payResults = Collections.synchronizedList(new ArrayList<>());
    private final PaymentObserver observer = (success, msg) -> payResults.add(success);
    private final List<String> broadcasts = new ArrayList<>();
    private Activity activity;
    private String productId;

    @Before
    public void setUpShop() throws Exception {
        // The login comes first, so every call below runs as this user, down to isVip's
        // getMyUserInfo.
        loginAnonymously();
        JsonObject product = new JsonObject();
        product.addProperty("Name", "月度会员");
        product.addProperty("Package", RuntimeEnvironment.getApplication().getPackageName());
        product.addProperty("BuyType", 1);
        product.addProperty("Price", "19.90");
        product.addProperty("Sort", 1);
        product.addProperty("Days", 31);
        product.addProperty("Image", "");
        product.addProperty("HuaWeiProductId", "");
        // The product must be on the server before getProductList, or replies.get(0) has no data
        // row for get(0) below.
        server.put("products", product);

        // products listed, as VipPresenter lists them, and kept by PaymentManager
        List<JSONObject> replies = new ArrayList<>();
        PaymentModel.getProductList((code, ok, msg, json) -> replies.add(json));
        await(() -> !replies.isEmpty());
        List<ProductInfo> products = GsonUtils.jsonArray2List(replies.get(0).optJSONArray("data").toString(), ProductInfo.class);
        PaymentManager.getInstance().addProducts(products);
        // The id is read back from PaymentManager, so both tests pay with the id the manager
        // holds.
        productId = PaymentManager.getInstance().getProducts().get(0).getProductId();
        assertEquals("月度会员", products.get(0).getName());

        // the payment clients, made from their class names as App.registerPayment makes them
        PaymentManager.getInstance().registerPayClient(PaymentType.ALIPAY,
                (IPayClient) Class.forName("com.library.alipay.AlipayClient").newInstance());
        PaymentManager.getInstance().registerPayClient(PaymentType.WECHAT,
                (IPayClient) Class.forName("com.library.wechatpay.WechatPayClient").newInstance());
        // The observable is a singleton, so tearDownShop unregisters this observer to keep it from
        // hearing later tests.
        PaymentObservable.getInstance().register(observer);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter(AppUtil.getInstance().generateAction("UPDATE_PAYMENT_RESULT")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownShop() {
        PaymentObservable.getInstance().unregister(observer);
    }

    @Test
    public void wechatPayOrderPaidMakesTheUserVip() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("ProductId", productId);
        PaymentManager.getInstance().getPayClient(PaymentType.WECHAT).pay(activity, params);
        // The order must exist on the server before its MchOrderId can be read and put into the
        // WeChat reply.
        await(() -> server.all("orders").size() == 1);
        String mchOrderId = server.all("orders").get(0).get("MchOrderId").getAsString();
        Thread.sleep(300); // the client writes its record once the order is back

        // nobody has paid yet: the WeChat Pay stand-in never answers, and the server does not make the user VIP
        assertTrue(payResults.isEmpty());
        // Status stays 0 until markPaid; only then does it become 1.
        assertEquals(0, server.all("orders").get(0).get("Status").getAsInt());

        // WeChat answers WXPayEntryActivity, and the app reports the order before the provider's notice comes
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // The prepay id is built from this order's id, e.g. order "A1" gives "wxA1".
        resp.prepayId = "wx" + mchOrderId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        // send only asks to start WXPayEntryActivity; the started intent is recorded, so the next
        // line builds the activity from it.
        assertTrue(MMessageActV2.send(app, args));
        // Only create() runs, which is where the entry activity reads the reply.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).create();

        // Both the observer's success and the result broadcast must arrive before the records are
        // checked.
        await(() -> payResults.contains(true) && !broadcasts.isEmpty());
        // No record is left unsynced, so the app's report reached the server.
        assertTrue(PaymentDatabase.getInstance().getUnSyncRecords().isEmpty());
        // The app's own report is not enough for VIP.
        assertFalse(isVip());

        // the test's own call: the provider's notice that it took the money
        server.markPaid(mchOrderId);
        assertEquals(1, server.all("orders").get(0).get("Status").getAsInt());
        assertTrue(isVip());
    }

    /**
     * Asks the server each time, so the answer follows the order's current status.
     */
    private boolean isVip() throws Exception {
        List<JSONObject> me = new ArrayList<>();
        UserInfoModel.getMyUserInfo((code, ok, msg, json) -> me.add(json));
        await(() -> !me.isEmpty());
        return me.get(0).getJSONObject("data").getBoolean("IsVip");
    }

    @Test
    public void alipayAnswersAndUnsyncedOrdersAreSyncedAgain() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("ProductId", productId);
        PaymentManager.getInstance().getPayClient(PaymentType.ALIPAY).pay(activity, params);
        // Alipay's SDK answers; with no Alipay app and no network here the payment fails
        await(() -> payResults.contains(false));
        // The order exists on the server even though the payment failed.
        JsonObject order = server.all("orders").get(0);
        assertEquals(0, order.get("Status").getAsInt());

        // a paid order whose report never reached the server is reported again by checkSyncOrders
        String mchOrderId = order.get("MchOrderId").getAsString();
        server.markPaid(mchOrderId);
        // Marks the local record paid with a third-party trade id while it stays unsynced, as if
        // its report had been lost.
        PaymentDatabase.getInstance().updatePayResult(mchOrderId, "alipay-trade-1", true);
        assertEquals(1, PaymentDatabase.getInstance().getUnSyncRecords().size());
        // Resends every unsynced record; the broadcast tells when that is done.
        PaymentManager.getInstance().checkSyncOrders();
        await(() -> !broadcasts.isEmpty());
        assertEquals(1, server.all("orders").get(0).get("Status").getAsInt());
        // The third-party trade id travels with the resent report.
        assertEquals("alipay-trade-1", server.all("orders").get(0).get("ThirdOrderId").getAsString());
        assertTrue(PaymentDatabase.getInstance().getUnSyncRecords().isEmpty());
    }
}
