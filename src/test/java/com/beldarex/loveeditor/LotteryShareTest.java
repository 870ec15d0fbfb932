/*
 * Two Robolectric tests against the shared test server. The lottery test stores the turntable
 * settings the way the splash does and checks that the page URL carries the token and typ=1. It
 * then calls the page's JavaScript bridge twice through drawAndHandOver, expecting a no-win dialog
 * and then a chances-used-up dialog. The share test signs in and waits for the share link. It
 * visits the link five times, then expects a refresh to show 5/5 and the server to mark the user
 * as VIP.
 */
package com.beldarex.loveeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.beldarex.loveeditor.ui.h5.LotteryActivity;
import com.beldarex.loveeditor.ui.share.ShareActivity;
import com.library.common.data.LotteryInfo;
import com.library.common.utils.PreferenceManager;
import com.library.http.JsonRequestBody;
import com.library.http.RetrofitHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The lottery page and its JS bridge, and sharing the app to unlock VIP. */
@RunWith(RobolectricTestRunner.class)
public class LotteryShareTest extends OldServerTestBase {

    @Test
    public void lotteryDrawsThroughTheBridge() throws Exception {
        String token = registerUser("lottery-1");
        // what the splash stores from Configs/GetVipTurntable
        LotteryInfo info = RetrofitHelper.createHeaderApi().getVipTurntable(new JsonRequestBody("{}")).blockingFirst().getData();
        PreferenceManager.getInstance().setShowLottery(info.isOpen());
        PreferenceManager.getInstance().setLotteryUrl(info.getUrl());

        LotteryActivity activity = Robolectric.setupActivity(LotteryActivity.class);
        WebView webView = activity.findViewById(R.id.webView);
        String page = shadowOf(webView).getLastLoadedUrl();
        // With base U and token T, the loaded page is U?token=T&typ=1.
        assertEquals(info.getUrl() + "?token=" + token + "&typ=1", page);
        // The served page must reference AppTurntable, the bridge method the test later calls by
        // reflection.
        assertTrue(get(page, null).contains("window.bridge.AppTurntable"));

        Object bridge = shadowOf(webView).getJavascriptInterface("bridge");
        // the page's button: draw on the server, hand the answer to the app's bridge
        drawAndHandOver(bridge, token);
        assertEquals("亲~很遗憾没有抽中，再接再厉哦~", dialogMessage());
        drawAndHandOver(bridge, token);
        assertEquals("亲，您今天的抽奖机会已用完~", dialogMessage());
    }

    @Test
    public void fiveShareVisitsUnlockVip() throws Exception {
        registerUser("share-1");
        // the share screen counts for a signed-in user
        JSONObject login = new JSONObject().put("k_appId", "share-1").put("k_tel", "13800000000").put("k_password", "secret1");
        // The login reply's token overwrites the token from registration, so the share screen acts
        // for a signed-in user.
        PreferenceManager.getInstance().putString("token",
                RetrofitHelper.createHeaderApi().userLogin(new JsonRequestBody(login.toString())).blockingFirst().getData().getK_token());

        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        // The share screen writes share_url asynchronously. Waiting until it is non-empty keeps
        // the link from being read too early.
        waitFor(() -> !PreferenceManager.getInstance().getString("share_url").isEmpty());
        String link = PreferenceManager.getInstance().getString("share_url");
        assertTrue(link.startsWith(server.baseUrl() + "pages/app?from="));
        for (int i = 0; i < 5; i++) {
            get(link, null);
        }

        // the toolbar's refresh reloads the count
        View refresh = share.findViewById(R.id.iv_opt_right);
        assertTrue(refresh.isShown());
        refresh.performClick();
        TextView count = share.findViewById(R.id.tv_share_count);
        waitFor(() -> "已推广:5/5".equals(count.getText().toString()));
        assertTrue(server.user("share-1").get("k_isVip").getAsBoolean());
    }

    private void drawAndHandOver(Object bridge, String token) throws Exception {
        // Draws on the server first, as the page's button would, then passes the reply's type and
        // data as the two int arguments.
        JSONObject d = new JSONObject(get(server.baseUrl() + "Lottery/Draw", token)).getJSONObject("data");
        java.lang.reflect.Method call = bridge.getClass().getMethod("AppTurntable", int.class, int.class);
        call.setAccessible(true);
        // the WebView calls the bridge on its JavaBridge thread
        java.util.concurrent.FutureTask<Object> draw = new java.util.concurrent.FutureTask<>(
                () -> call.invoke(bridge, d.getInt("type"), d.getInt("data")));
        // The call runs on a separate thread named JavaBridge. get blocks until it finishes and
        // rethrows any failure wrapped in an ExecutionException.
        new Thread(draw, "JavaBridge").start();
        draw.get();
        // Work the bridge posted to the main thread, such as showing the result dialog, only runs
        // once the looper idles here.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the platform message view of the latest dialog, which exists in AlertDialog
        // layouts.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
