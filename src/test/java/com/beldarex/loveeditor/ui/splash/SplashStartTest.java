/*
 * Runs SplashPresenter twice against the test server through a SplashView that chains the
 * presenter's steps. A stored app id leads to adding the user; a successful token update then
 * loads the turntable, price and user info, and a failed one retries. tokensUpdated counts
 * successful updates across both starts, so the first start waits for 1 and the second for 2.
 * Between the starts an order is reported before and after being marked paid. The second start
 * must then show VIP with the same token.
 */
package com.beldarex.loveeditor.ui.splash;

import com.beldarex.loveeditor.App;
import com.beldarex.loveeditor.OldServerTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.library.arch.rx.RxSwitcher;
import com.library.common.data.Advertisement;
import com.library.common.utils.PreferenceManager;
import com.library.payment.PaymentHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: audit state, app id, registration, token, prices, VIP state and the lottery
 * settings, as SplashActivity answers its presenter. A second start finds the user added and keeps the token.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest extends OldServerTestBase {

    /**
     * A field rather than a local, because the anonymous view increments it and the waitFor
     * lambdas read it.
     */
    private int tokensUpdated;

    @Test
    public void startRegistersTheUserAndLoadsItsSettings() throws Exception {
        PreferenceManager.getInstance().putString("app_id", "splash-1");
        SplashPresenter presenter = start();
        waitFor(() -> tokensUpdated == 1 && App.getPrice().equals("18")
                && !PreferenceManager.getInstance().getLotteryUrl().isEmpty()
                && !PreferenceManager.getInstance().getBoolean("is_vip", true));
        String token = server.user("splash-1").get("token").getAsString();
        assertEquals(token, PreferenceManager.getInstance().getToken());
        assertTrue(PreferenceManager.getInstance().getBoolean("is_added", false));
        assertEquals("58", App.getPriceOrg());
        assertTrue(PreferenceManager.getInstance().showLottery());
        // The auditing flag is awaited separately from the chain above.
        waitFor(() -> !PreferenceManager.getInstance().getBoolean("is_under_auditing", true));

        // a year of VIP ordered, reported before it was paid (refused), then paid and reported
        Map<String, String> order = new HashMap<>();
        order.put("TotalAmount", "78");
        order.put("BuyNumber", "12");
        String pay = PaymentHttp.post("Payment/AlipayOrder", order);
        // Takes the value after out_trade_no= up to the next & or quote; e.g.
        // "...&out_trade_no=M7&sign=..." gives "M7".
        String mch = pay.replaceAll(".*out_trade_no=([^&\"]*).*", "$1");
        Map<String, String> report = new HashMap<>();
        report.put("MchOrderId", mch);
        // Before markPaid the report answers null; after it, "true".
        assertEquals(null, PaymentHttp.post("Payment/AlipayReport", report));
        server.markPaid(mch);
        assertEquals("true", PaymentHttp.post("Payment/AlipayReport", report));

        start();
        waitFor(() -> tokensUpdated == 2 && PreferenceManager.getInstance().getBoolean("is_vip", false));
        assertEquals(token, PreferenceManager.getInstance().getToken());
    }

    private SplashPresenter start() {
        // A one-element array lets the anonymous view call the presenter it is passed into, since
        // a local variable could not be used before its own assignment.
        SplashPresenter[] p = new SplashPresenter[1];
        p[0] = new SplashPresenter(new SplashView() {
            public void onAppIdStored() { p[0].addUser(); }
            public void onAppIdNotStored() { }
            public void toUpdateToken() { p[0].updateToken(); }
            public void onTokenUpdated() {
                tokensUpdated++;
                p[0].getVipTurntable();
                p[0].updatePrice();
                p[0].updateUserInfo();
            }
            // A failed token update retries with no limit.
            public void onTokenUpdatedFailed() { p[0].updateToken(); }
            public void onAdvertisementLoad(Advertisement advertisement) { }
        }, new RxSwitcher(), RuntimeEnvironment.getApplication());
        // The auditing check and the app-id check start the chain; onAppIdStored then drives the
        // rest.
        p[0].isUnderAuditing();
        p[0].checkPreferenceAppId();
        return p[0];
    }
}
