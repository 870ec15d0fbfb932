/*
 * Checks that the template screen lists the server's two templates, titled in server order.
 * Tapping the second must start AEDetailActivity with an AETemplateInfo under ae_template,
 * carrying that template's name and URL.
 */
package com.beldarex.loveeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beldarex.loveeditor.ui.jianying.JianyingActivity;
import com.rd.veuisdk.AEDetailActivity;
import com.rd.veuisdk.ae.model.AETemplateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Templates: JianyingActivity lists the server's templates; a tap opens the SDK's template detail. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest extends OldServerTestBase {

    @Test
    public void listTemplatesAndOpenOne() throws Exception {
        registerUser("templates-1");
        JianyingActivity activity = Robolectric.setupActivity(JianyingActivity.class);
        RecyclerView list = activity.findViewById(R.id.rl_list);
        // Waits for the adapter count and for the two bound child views, since getChildAt below
        // needs laid-out rows.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("卡点相册", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        list.getChildAt(1).performClick();
        // Robolectric records the started intent instead of launching it, so its component and
        // extras can be read directly.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AEDetailActivity.class.getName(), detail.getComponent().getClassName());
        AETemplateInfo info = (AETemplateInfo) detail.getSerializableExtra("ae_template");
        assertEquals("文字快闪", info.getName());
        // The URL is kept as the server-relative path, not turned into a full address.
        assertEquals("/files/j2.zip", info.getUrl());
    }
}
