/*
 * Runs MainActivity's start-up checks against the server store in a single ordered test. Before
 * the activity is built, it logs in anonymously, stores an open offer whose window spans the
 * current time, waits until that offer is cached locally, and stores one unread notice for the
 * user. It then checks, in order, that the works-check service is started with its action, that
 * the message count shows 1, that the offer dialog appears, that the five-step guide is dismissed
 * tap by tap, that the discount dialog appears after 8 seconds, and that a ban reported by the
 * server shows a dialog in a newly built MainActivity.
 */
package com.ixlevel.clip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.baseui.dialog.DiscountDialog;
import com.ixlevel.baseui.dialog.LimitedActivityDialog;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.clip.services.OpusCheckService;
import com.ixlevel.clip.services.StatusCheckService;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.core.preference.setting.SettingManager;
import com.ixlevel.objectbox.boxes.AppActivityBoxManager;
import com.library.model.ServerTestBase;
import com.library.model.configs.ConfigsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** MainActivity's start set-ups: the works check, the message count, the guide, the activity and discount offers, the ban. **/
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest extends ServerTestBase {

    /**
     * Digits, spaces and colons are not SimpleDateFormat pattern letters, so the time part is
     * always a literal 10:00:00 on the shifted date. day(-1) to day(1) therefore spans 48 hours
     * around the current moment whatever the clock time is; the 86400000L literal keeps the
     * multiplication in long.
     */
    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd 10:00:00", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /**
     * The guide's overlay is located by its simple class name among the decor view's direct
     * children; null means no guide step is showing.
     */
    private static View guide(MainActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View v = decor.getChildAt(i);
            if (v.getClass().getSimpleName().equals("MaskView")) return v;
        }
        return null;
    }

    @Test
    public void startShowsCountGuideOffersAndTheBan() throws Exception {
        loginAnonymously();
        String myId = user().getUserInfo().getId();
        JsonObject offer = new JsonObject();
        offer.addProperty("Package", RuntimeEnvironment.getApplication().getPackageName());
        offer.addProperty("Title", "限时特惠");
        offer.addProperty("IsOpen", true);
        offer.addProperty("StartTime", day(-1));
        offer.addProperty("EndTime", day(1));
        server.put("appActivity", offer);
        // The offer is fetched into the local box before the activity starts; waiting for
        // getLatestOne makes sure MainActivity finds it when it starts.
        ConfigsModel.getAppActivityInfo();
        await(() -> AppActivityBoxManager.getInstance().getLatestOne() != null);
        JsonObject news = new JsonObject();
        news.addProperty("UserId", myId);
        news.addProperty("BusinesType", 3);
        news.addProperty("IsRead", false);
        server.put("news", news);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Started services are queued, and other services may have been started first, so the loop
        // drains the queue until it reaches the works-check service.
        Intent check;
        do {
            check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!OpusCheckService.class.getName().equals(check.getComponent().getClassName()));
        assertEquals("UPDATE_MIME_TYPE", check.getAction());
        TextView count = activity.findViewById(R.id.tv_message_number);
        await(() -> count.getVisibility() == View.VISIBLE);
        // The single unread notice stored above, of BusinesType 3 for this user, is what the count
        // must show.
        assertEquals("1", count.getText().toString());
        // Idling lets the offer dialog's fragment transaction commit before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LimitedActivityDialog));

        // the guide: five steps, each dismissed by a tap, then never again
        for (int step = 0; step < 5; step++) {
            View mask = guide(activity);
            assertTrue("guide step " + step, mask != null);
            mask.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the fifth tap the home guide's enable flag is off.
        assertFalse(GuideManager.getInstance().getEnable("enableHome"));

        // the discount offer after 8 s, to a user without VIP
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DiscountDialog));

        // the server reports the user banned: the next return to the main screen says so
        for (JsonObject u : server.all("users")) if (u.get("Id").getAsString().equals(myId)) u.addProperty("IsBanned", true);
        // handleIntent runs the service's work synchronously on the test thread, so the banned
        // flag can be asserted right after.
        Robolectric.buildIntentService(StatusCheckService.class, new Intent()).create().handleIntent();
        assertTrue(SettingManager.getInstance().getBanned());
        // A freshly built MainActivity reads the stored flag at start; the wait matches the latest
        // dialog's message text and requires it to be showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            TextView message = latest == null ? null : latest.findViewById(android.R.id.message);
            return message != null && latest.isShowing()
                    && "您因发布违规内容，已被系统禁止使用".equals(message.getText().toString());
        });
    }
}
