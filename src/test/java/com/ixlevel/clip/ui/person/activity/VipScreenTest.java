/*
 * Drives the VIP purchase screen against the test server inherited from ServerTestBase. setUpShop
 * seeds one yearly product and signs in anonymously. openVip builds the activity from the GO_VIP
 * action and waits until the product list has rows, and each test then acts on that screen.
 * purchaseSheet checks the discounted sheet that opening with isPay produces, and expireText reads
 * the expiry label that tells whether a purchase took effect. Orders are read back from the
 * server's "orders" collection, and only the server's markPaid turns one paid.
 */
package com.ixlevel.clip.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.baseui.dialog.PurchaseDiscountAnimatorDialog;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.notice.NoticeActivity;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.model.ServerTestBase;
import com.library.model.sms.SmsModel;
import com.library.paymentcore.database.PaymentDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The VIP screen as GO_VIP opens it: products from the server, the coupon step, paying with Alipay or WeChat Pay.
 * Nobody pays unless the test itself marks an order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class VipScreenTest extends ServerTestBase {

    /**
     * Application context, used to grant permissions and, through its shadow, to read the
     * activities the app starts.
     */
    private Application app;

    @Before
    public void setUpShop() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Every test starts with an anonymous session; signIn turns it into an SMS account where a
        // purchase needs one.
        loginAnonymously();
        // The only product the list shows: price 98 for 365 days, so with the 20 coupon the sheet
        // must show 98 - 20 = 78.
        JsonObject product = new JsonObject();
        product.addProperty("Name", "年费会员");
        product.addProperty("Package", app.getPackageName());
        product.addProperty("BuyType", 1);
        product.addProperty("Price", "98");
        product.addProperty("Sort", 1);
        product.addProperty("Days", 365);
        product.addProperty("Describe", "现价98.00元");
        server.put("products", product);
    }

    /**
     * Logs in by SMS: sends a login code, reads that code back from the server for the same
     * number, and waits for the "SMS:true" entry in logins.
     */
    private void signIn() throws Exception {
        List<Boolean> sent = new ArrayList<>();
        SmsModel.sendLoginSms("13700001234", (code, ok, msg, json) -> sent.add(ok));
        await(() -> !sent.isEmpty());
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13700001234");
        // The code is taken from the server's record of the last code sent, so it can only be read
        // after the send callback has fired.
        params.put("code", server.lastSmsCode("13700001234"));
        LoginManager.getInstance().login(LoginType.SMS, params);
        await(() -> logins.contains("SMS:true"));
    }

    /**
     * Both the isPay and discount extras get the same flag. The controller is returned rather than
     * the activity so a test can drive the lifecycle afterwards.
     */
    private ActivityController<VipActivity> openVip(boolean isPay) throws Exception {
        Intent intent = new Intent(AppUtil.getInstance().generateAction("GO_VIP")).putExtra("isPay", isPay)
                .putExtra("discount", isPay);
        ActivityController<VipActivity> controller = Robolectric.buildActivity(VipActivity.class, intent).setup();
        LinearLayout list = controller.get().findViewById(R.id.ll_purchase_list);
        // The list fills from the server without blocking, so callers get the screen only once at
        // least one product row exists.
        await(() -> list.getChildCount() > 0);
        return controller;
    }

    /** DiscountDialog's route (isPay with the coupon): the yearly product's sheet opens with the coupon applied. **/
    private View purchaseSheet(VipActivity vip) {
        // Looked up by the purchase_dialog tag. 20 off 98 must read -￥20 with 78 to pay, the same
        // 20 the order later carries as Amount.
        DialogFragment sheet = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("purchase_dialog");
        assertTrue(sheet instanceof PurchaseDiscountAnimatorDialog);
        View view = sheet.getView();
        assertEquals("-￥20", ((TextView) view.findViewById(R.id.tv_discount)).getText().toString());
        assertEquals("78", ((TextView) view.findViewById(R.id.tv_payment_price)).getText().toString());
        return view;
    }

    /**
     * The expiry label is the only membership state the tests read.
     */
    private String expireText(VipActivity vip) {
        return ((TextView) vip.findViewById(R.id.tv_vip_expire_date)).getText().toString();
    }

    @Test
    public void anonymousBuyerIsSentToSignInAndHelpOpensTheNotice() throws Exception {
        // Opened without isPay, so no sheet opens on its own and the anonymous state shows on the
        // labels.
        VipActivity vip = openVip(false).get();
        assertEquals("未登陆", ((TextView) vip.findViewById(R.id.tv_vip_info)).getText().toString());
        assertEquals("未开通", expireText(vip));
        ((LinearLayout) vip.findViewById(R.id.ll_purchase_list)).getChildAt(0).performClick();
        // Idling the main looper lets work posted by the click run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts the app's LOGIN_PROXY action, built by the same AppUtil helper as GO_VIP,
        // and adds no purchase_dialog fragment.
        assertEquals(AppUtil.getInstance().generateAction("LOGIN_PROXY"), shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(null, vip.getSupportFragmentManager().findFragmentByTag("purchase_dialog"));

        vip.findViewById(R.id.iv_help).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), help.getComponent().getClassName());
        // Building NoticeActivity from the captured intent checks that the help screen can be set
        // up with what the VIP screen sent.
        Robolectric.buildActivity(NoticeActivity.class, help).setup();
    }

    @Test
    public void alipayWithTheCouponAnswersUnpaid() throws Exception {
        signIn();
        VipActivity vip = openVip(true).get();
        View sheet = purchaseSheet(vip);
        // The payment method is picked on the coupon sheet before confirming.
        sheet.findViewById(R.id.alipay_button).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        // the order carries the coupon; Alipay (no app, no network here) answers that nothing was paid
        await(() -> server.all("orders").size() == 1 && ShadowToast.shownToastCount() > 0);
        // Nothing marked this order paid, so it stays at Status 0 and the expiry label keeps its
        // value from before the purchase.
        JsonObject order = server.all("orders").get(0);
        // ExtendParam holds the coupon as a JSON string; its Amount 20 is the -￥20 shown on the
        // sheet.
        assertEquals("{\"Amount\":20}", order.get("ExtendParam").getAsString());
        assertEquals(0, order.get("Status").getAsInt());
        assertEquals("未开通", expireText(vip));
    }

    @Test
    public void aPaidOrderNotYetReportedIsSyncedOnResume() throws Exception {
        signIn();
        ActivityController<VipActivity> controller = openVip(true);
        View sheet = purchaseSheet(controller.get());
        sheet.findViewById(R.id.wechat_button).performClick();
        sheet.findViewById(R.id.tv_confirm).performClick();
        await(() -> server.all("orders").size() == 1);
        // MchOrderId is the key that both the server's markPaid and the client's payment database
        // use for this order.
        String mchOrderId = server.all("orders").get(0).get("MchOrderId").getAsString();
        server.markPaid(mchOrderId);
        // the app was left while paying; the client's record says paid but the report never went out
        await(() -> PaymentDatabase.getInstance().updatePayResult(mchOrderId, "wx-trade-1", true) != null);
        // The label is checked while stopped to show that membership was not granted before the
        // screen came back.
        controller.pause().stop();
        assertEquals("未开通", expireText(controller.get()));
        // Coming back through restart, start and resume is what reports the paid record; the label
        // then switches to the "会员到期:" form.
        controller.restart().start().resume();
        await(() -> expireText(controller.get()).startsWith("会员到期:"));
        // A ThirdOrderId on the server order shows the report reached the server.
        assertNotNull(server.all("orders").get(0).get("ThirdOrderId"));
    }
}
