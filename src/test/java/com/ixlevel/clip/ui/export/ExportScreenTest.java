/*
 * Opens the export screen the way App does: a VIDEO_COMPLETED event carrying a video path, which
 * must start IxlevelExportActivity with that path. Each test first generates a real one-second
 * video with ffmpeg, clears the VIP-function flag and logs in anonymously. The tests then press
 * the post, share and save buttons in different sign-in and VIP states, checking which action each
 * press starts. Both end in assertBackToWorksPage, which waits for the MAIN action with page 4.
 */
package com.ixlevel.clip.ui.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.dialogs.InputOpusNameDialog;
import com.dalmeren.event.NotifyEvent;
import com.ixlevel.core.temp.FunctionTemp;
import com.ixlevel.core.utils.AppUtil;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.model.ServerTestBase;
import com.library.model.sms.SmsModel;
import com.library.opus.OpusBoxManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The export screen as App opens it on VIDEO_COMPLETED: it plays the video, and its buttons need a signed-in user,
 * VIP for a VIP function, and (to post) a bound phone; saving or posting goes back to MainActivity's works page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportScreenTest extends ServerTestBase {

    /**
     * The test Application, used for permissions and for reading the queue of activities started
     * from any context.
     */
    private Application app;
    private String video;

    @Before
    public void setUpVideo() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted before each test so the screen does not stop at a phone-state permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // where the app's file provider can hand it to other apps
        File out = new File(app.getFilesDir(), "export.mp4");
        // ffmpeg must be on the PATH; the lavfi test pattern at 320x240 and 10 frames per second
        // for 1 second gives about 10 frames, and its output goes to ffmpeg.log beside the video
        // instead of the console.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-t", "1",
                "-pix_fmt", "yuv420p", out.getAbsolutePath()).redirectErrorStream(true)
                .redirectOutput(new File(out.getParentFile(), "ffmpeg.log")).start();
        // A non-zero exit code, for example when ffmpeg fails, stops the test here before any
        // screen is opened.
        assertEquals(0, p.waitFor());
        video = out.getAbsolutePath();
        // The VIP-function flag lives in a shared instance, so each test starts with it off.
        FunctionTemp.getInstance().setVipFunction(false);
        loginAnonymously();
    }

    private IxlevelExportActivity openFromApp() {
        Bundle data = new Bundle();
        data.putString("path", video);
        // Posting on the default EventBus is what makes App start the export screen; the started
        // intent is read from the application's queue.
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.VIDEO_COMPLETED, data));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IxlevelExportActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video, intent.getStringExtra("video_path"));
        return Robolectric.buildActivity(IxlevelExportActivity.class, intent).setup().get();
    }

    /**
     * Logs in by SMS: waits for the send callback, reads the code the server recorded for that
     * phone, then waits until an SMS login succeeds in the logins record.
     */
    private void signIn() throws Exception {
        List<Boolean> sent = new ArrayList<>();
        SmsModel.sendLoginSms("13600005555", (code, ok, msg, json) -> sent.add(ok));
        await(() -> !sent.isEmpty());
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13600005555");
        params.put("code", server.lastSmsCode("13600005555"));
        LoginManager.getInstance().login(LoginType.SMS, params);
        await(() -> logins.contains("SMS:true"));
    }

    private void assertBackToWorksPage() throws Exception {
        String main = AppUtil.getInstance().generateAction("MAIN");
        Intent[] next = new Intent[1];
        // Earlier started activities may still be queued, so the wait keeps taking intents until
        // one carries the MAIN action; the one-element array lets the lambda hand that intent out.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && main.equals(next[0].getAction()));
        // A missing extra reads as 0, which fails the check against page 4.
        assertEquals(4, next[0].getIntExtra("page", 0));
        // to the running MainActivity (its onNewIntent), closing the screens above it
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().resolveActivity(next[0], 0).activityInfo.launchMode);
    }

    @Test
    public void postNeedsSignInAndVipThenGoesToTheWorksPage() throws Exception {
        IxlevelExportActivity export = openFromApp();
        export.findViewById(R.id.tv_post).performClick();
        // Without a signed-in user, posting sends the login-proxy action.
        assertEquals(AppUtil.getInstance().generateAction("LOGIN_PROXY"), shadowOf(app).getNextStartedActivity().getAction());

        signIn();
        FunctionTemp.getInstance().setVipFunction(true);
        // The finally block turns the VIP flag off again even if an assertion fails, so the shared
        // flag cannot leak into the steps below or into other tests.
        try {
            export.findViewById(R.id.tv_post).performClick();
            AlertDialog vip = (AlertDialog) ShadowDialog.getLatestDialog();
            // Confirming the VIP dialog opens the purchase screen with isPay set to true.
            vip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent buy = shadowOf(app).getNextStartedActivity();
            assertEquals(AppUtil.getInstance().generateAction("GO_VIP"), buy.getAction());
            assertTrue(buy.getBooleanExtra("isPay", false));
        } finally {
            FunctionTemp.getInstance().setVipFunction(false);
        }

        export.findViewById(R.id.tv_post).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The name dialog is looked up by its class name as the fragment tag, so it must be added
        // under that tag.
        DialogFragment name = (DialogFragment) export.getSupportFragmentManager()
                .findFragmentByTag(InputOpusNameDialog.class.getName());
        ((EditText) name.getView().findViewById(R.id.et_input)).setText("海边");
        name.getView().findViewById(R.id.tv_confirm).performClick();
        assertBackToWorksPage();
        // The entered title is checked on the first stored work.
        assertEquals("海边", OpusBoxManager.getInstance().getAll().get(0).getTitle());
    }

    @Test
    public void saveToTheGalleryAndShare() throws Exception {
        signIn();
        IxlevelExportActivity export = openFromApp();
        export.findViewById(R.id.fl_share_friend).performClick();
        // Sharing wraps the video in a chooser intent rather than starting a target app directly.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        export.findViewById(R.id.fl_save).performClick();
        assertBackToWorksPage();
    }
}
