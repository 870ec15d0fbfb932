/*
 * Checks the theme list's gating on VIP state. The list is awaited until three server themes are
 * bound, and a free user's taps on a theme or on unlock-all start Pro2Activity. Once the VIP flag
 * is set and the same activity is paused and resumed through its kept controller, a theme tap
 * starts the SDK's SelectMediaActivity.
 */
package com.beldarex.loveeditor.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;
import com.library.common.utils.PreferenceManager;
import com.rd.veuisdk.SelectMediaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The theme list (from the home screen's "more"): the server's themes; a free user is sent to buy VIP,
 * a VIP (seen again on resume) picks media for the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreenTest extends OldServerTestBase {

    @Test
    public void themesSendFreeUsersToVipAndVipsToTheAlbum() throws Exception {
        registerUser("theme-1");
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        ThemeActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("浪漫", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(0).performClick();
        assertEquals(Pro2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_unlock_all).performClick();
        assertEquals(Pro2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // VIP is set straight in preferences; the pause and resume let the screen see the new
        // state.
        PreferenceManager.getInstance().putBoolean("is_vip", true);
        controller.pause().resume();
        // Each poll taps the second theme and takes one started intent, so intents to other
        // screens are consumed until the media picker's appears.
        waitFor(() -> {
            list.getChildAt(1).performClick();
            android.content.Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && SelectMediaActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
