/*
 * Follows the picked-video path under Robolectric: initialize TalraLio, pass a file path to
 * directUpload, build the TrimActivity it asked for, then confirm the range through onSure. Once
 * onSure has run, the checks look at the latest toast, whether the trim screen is finishing,
 * whether it started another screen, and whether TalraLio is still initialized.
 */
package com.talralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.rd.vecore.VirtualVideo;
import com.talralio.api.TalraLio;
import com.talralio.demo.TalraLioCallbackImpl;
import com.talralio.demo.fragment.PublishVideoFragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Trim: a picked video (MusicAlbumFragment's upload) opens TrimActivity; confirming the range exports it,
 * which the SDK refuses for the placeholder key: the screen says so and stays, nothing goes on to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimTest {

    @Test
    public void directUploadTrimsUpToTheLicenceRefusal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same set-up as TalraLioInitializeTest, so the export meets the same key and secret.
        TalraLio.initialize(app, new File(app.getFilesDir(), "talralio"), PublishVideoFragmentImpl.class,
                TalraLioCallbackImpl.getInstance(), false, 3.0F, 15.0F, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        File video = new File(app.getFilesDir(), "picked.mp4");
        // Writes a short file so that a real path exists under the app's files folder when
        // directUpload receives it.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TalraLio.directUpload(caller, video.getPath(), null);
        // Null here would mean directUpload started nothing, and the next line would throw instead
        // of failing the assertion.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(TrimActivity.class.getName(), started.getComponent().getClassName());

        TrimActivity trim = Robolectric.buildActivity(TrimActivity.class, started).setup().get();
        // Calls the confirm handler directly instead of clicking a view, so the test does not
        // depend on the trim layout.
        trim.onSure();
        // The expected text is built from the SDK's own RESULT_NOT_AUTHORIZED constant, so it
        // follows whatever value that constant holds.
        assertEquals("Export failed,result:" + VirtualVideo.RESULT_NOT_AUTHORIZED, ShadowToast.getTextOfLatestToast());
        // The refusal leaves TrimActivity open for another try.
        assertFalse(trim.isFinishing());
        // No editor or other screen may be queued on the trim screen's shadow after the refusal.
        assertNull(shadowOf(trim).getNextStartedActivity());
        // A failed export leaves the earlier initialization in place.
        assertTrue(TalraLio.isInitialized());
    }
}
