/*
 * Covers the round trip with ZimuTextAdjustActivity. jumpTextAdjust starts it for a result, and
 * the test builds the screen from that same intent. After the text is edited and confirmed, the
 * result intent carries the new text under the "result" extra.
 */
package com.rd.xunfei.ui.textadjust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rd.veuisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The subtitle preview opens the text screen for result 1000 and gets the edited lines back. */
@RunWith(RobolectricTestRunner.class)
public class ZimuTextAdjustActivityTest {
    @Test
    public void editedTextComesBackAsResult() {
        Activity preview = Robolectric.buildActivity(Activity.class).setup().get();
        // The text passed here is what the screen's EditText must show when it opens.
        ZimuTextAdjustActivity.jumpTextAdjust(preview, 2.3f, "[0:0.3,0:1.4]hello\n", "/voice.amr", 1000);
        ShadowActivity.IntentForResult sent = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(1000, sent.requestCode);

        // Building the screen from sent.intent carries over every extra that jumpTextAdjust put
        // there.
        ZimuTextAdjustActivity screen = Robolectric.buildActivity(ZimuTextAdjustActivity.class, sent.intent).setup().get();
        EditText et = screen.findViewById(R.id.et_zimu_text);
        assertEquals("[0:0.3,0:1.4]hello\n", et.getText().toString());
        et.setText("[0:0.3,0:1.4]hello world\n");
        // The confirm click must set RESULT_OK and the edited text as the activity's result.
        screen.findViewById(R.id.btn_zimu_text_sure).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("[0:0.3,0:1.4]hello world\n", result.getStringExtra("result"));
    }
}
