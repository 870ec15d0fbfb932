/*
 * Checks the two offer dialogs MainActivity shows: one driven by a locally stored activity record
 * when the screen starts, and a discount dialog that appears after 8 s for an anonymous user.
 * tapAction finds each dialog by its class-name tag, taps its action button and returns the
 * activity it started, which must be the GO_VIP action with isPay set.
 */
package com.ixlevel.clip.ui.person.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.ixlevel.baseui.dialog.DiscountDialog;
import com.ixlevel.baseui.dialog.LimitedActivityDialog;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.objectbox.activity.AppActivityInfo;
import com.ixlevel.objectbox.boxes.AppActivityBoxManager;
import com.library.model.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The offers MainActivity shows: the running limited-time activity at start, and the coupon offer to a user who is
 * not VIP after 8 s; each leads to the VIP screen with isPay.
 */
@RunWith(RobolectricTestRunner.class)
public class VipOffersTest extends ServerTestBase {

    private Intent tapAction(MainActivity main, String tag) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.tv_action).performClick();
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // activity started after the previous tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void mainShowsTheLimitedActivityAndTheCouponOffer() throws Exception {
        loginAnonymously();
        AppActivityInfo info = new AppActivityInfo();
        info.setTitle("限时优惠");
        info.setContent("年费会员立减");
        // The start and end times put the current time inside the window, so the record counts as
        // running.
        info.setStartTime("2020-01-01 00:00:00");
        info.setEndTime("2099-01-01 00:00:00");
        // The record is saved before MainActivity is built, because the dialog is chosen when the
        // screen starts.
        AppActivityBoxManager.getInstance().saveSingle(info);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the dialog fragment be committed before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent vip = tapAction(main, LimitedActivityDialog.class.getName());
        assertEquals(AppUtil.getInstance().generateAction("GO_VIP"), vip.getAction());
        assertTrue(vip.getBooleanExtra("isPay", false));

        // frames stay still while the clock moves on
        ShadowChoreographer.setPaused(true);
        // idleFor runs every task due within 8 s, which includes the delayed discount offer;
        // frames are then resumed so later steps run normally.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ShadowChoreographer.setPaused(false);
        vip = tapAction(main, DiscountDialog.class.getName());
        assertEquals(AppUtil.getInstance().generateAction("GO_VIP"), vip.getAction());
        // The discount dialog's intent carries discount as well as isPay, which sets it apart from
        // the limited-activity one.
        assertTrue(vip.getBooleanExtra("isPay", false) && vip.getBooleanExtra("discount", false));
    }
}
