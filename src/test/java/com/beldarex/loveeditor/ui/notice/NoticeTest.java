/*
 * Opens the purchase notice from the VIP screen's help button and checks the address the notice
 * activity's WebView last loaded.
 */
package com.beldarex.loveeditor.ui.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.beldarex.loveeditor.OldServerTestBase;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.pro2.Pro2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The purchase notice: the VIP screen's help opens NoticeActivity, which shows the notice page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends OldServerTestBase {

    @Test
    public void helpOpensTheNoticePage() throws Exception {
        registerUser("notice-1");
        Pro2Activity vip = Robolectric.setupActivity(Pro2Activity.class);
        vip.findViewById(R.id.iv_help).performClick();
        Intent notice = shadowOf(vip).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());

        // The help intent is handed to buildActivity, and the loaded address is read from the
        // WebView's shadow, which records load calls.
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, notice).setup().get();
        WebView page = activity.findViewById(R.id.wb_web_view);
        assertEquals("http://api.clipapp.example/api/configs/buynotice", shadowOf(page).getLastLoadedUrl());
    }
}
