/*
 * Drives TalraLio's start-up path under Robolectric in the order it needs: initialize first, then
 * onCamera from a set-up Activity, then RecorderActivity built from the Intent that onCamera
 * recorded. The verdict comes from that screen's log lines, which Robolectric collects in
 * ShadowLog by tag.
 */
package com.talralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talralio.api.TalraLio;
import com.talralio.demo.TalraLioCallbackImpl;
import com.talralio.demo.fragment.PublishVideoFragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The older version's MusicAlbumFragment initializes TalraLio with the placeholder key, then opens
 * the camera: the recorder screen starts and the SDK refuses to prepare the camera for that key.
 */
@RunWith(RobolectricTestRunner.class)
public class TalraLioInitializeTest {

    @Test
    public void cameraStartsAndTheSdkRefusesThePlaceholderKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports a permission as denied until the shadow application grants it, so
        // this lets storage checks made along the way pass.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The argument list matches TrimTest's call, so both tests start from the same TalraLio
        // set-up.
        TalraLio.initialize(app, new File(app.getFilesDir(), "talralio"), PublishVideoFragmentImpl.class,
                TalraLioCallbackImpl.getInstance(), false, 3.0F, 15.0F, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        // initialize accepts this key and secret; the refusal only shows up later, when the camera
        // is prepared.
        assertTrue(TalraLio.isInitialized());

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // onCamera only records the Intent on the caller's shadow; Robolectric does not launch the
        // target screen by itself.
        TalraLio.onCamera(caller, null, null);
        // This is null if nothing was started, and the next line would then fail with a
        // NullPointerException instead of an assertion.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), started.getComponent().getClassName());

        // setup() takes the recorder through create, start and resume, and the prepare result must
        // be logged during these steps for the scan below to find it.
        Robolectric.buildActivity(RecorderActivity.class, started).setup();
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RecorderActivity")) {
            // Because of |=, one matching item anywhere in the tag's log is enough; a message
            // counts only if it has both the prefix and the phrase.
            refused |= item.msg.startsWith("onPrepared->-1...") && item.msg.contains("not yet available");
        }
        assertTrue(refused);
    }
}
