/*
 * Walks the duet flow across the TalraLio demo screens under Robolectric. Every test first calls
 * initialized(), which grants storage permission and runs TalraLio.initialize, and uses video() to
 * write small files as the videos. Some tests seed TalraLioImpl's shared short-video info through
 * onMix and setEditingVideoPath before building an activity, because the screens read that
 * singleton. Steps that trigger fragment transactions are followed by idling the main looper
 * before anything is checked.
 */
package com.talralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talralio.api.TalraLio;
import com.talralio.demo.MixRecordActivity;
import com.talralio.demo.MixVideoReleaseActivty;
import com.talralio.demo.SelectModeActivity;
import com.talralio.demo.TalraLioCallbackImpl;
import com.talralio.demo.fragment.PublishVideoFragmentImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Duet (MusicAlbumFragment's "视频同框"): pick a layout and a video; the mix recorder opens on it and
 * tells that the SDK refuses the camera for the placeholder key; its "exit" closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DuetTest {

    @Test
    public void pickedVideoOpensTheMixRecorderUpToTheRefusal() throws Exception {
        Application app = initialized();
        File video = video(app, "duet.mp4");

        SelectModeActivity select = Robolectric.setupActivity(SelectModeActivity.class);
        // The mode buttons are the children of the first LinearLayout in the content view; the one
        // at index 1 must start an ACTION_CHOOSER intent.
        LinearLayout modes = (LinearLayout) ((android.view.ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) modes.getChildAt(1)).performClick();
        Intent chooser = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Answering the chooser with a file Uri must make SelectModeActivity start
        // MixRecordActivity with the file's path under mix_path.
        shadowOf(select).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        Intent mix = shadowOf(select).getNextStartedActivity();
        assertEquals(MixRecordActivity.class.getName(), mix.getComponent().getClassName());
        assertEquals(video.getPath(), mix.getStringExtra("mix_path"));

        MixRecordActivity recorder = Robolectric.buildActivity(MixRecordActivity.class, mix).setup().get();
        // The refusal is taken as the latest dialog Robolectric recorded, so it must have been
        // shown during the recorder's setup.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refusal.isShowing());
        // The negative button closes the screen; idling the looper lets the dismissal run before
        // isFinishing is checked.
        refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(recorder.isFinishing());
    }

    /**
     * The duet's arrangement (MixVideoReleaseActivty, as MixRecordActivity opens it once the recording is joined):
     * volumes and crop, then "next" composes the two videos, which the SDK's licence refuses.
     */
    @Test
    public void mixReleaseArrangesThenComposingIsRefused() throws Exception {
        Application app = initialized();
        File picked = video(app, "picked.mp4");
        File recorded = video(app, "recorded.mp4");
        // onMix with null prepares the shared info for a duet, and setEditingVideoPath supplies
        // the recorded half that the screen pairs with the picked video.
        TalraLioImpl.getInstance().onMix(app, null);
        TalraLioImpl.getInstance().getShortVideoInfo().setEditingVideoPath(recorded.getPath());
        MixVideoReleaseActivty arrange = Robolectric.buildActivity(MixVideoReleaseActivty.class,
                new Intent().putExtra("mix_mode", 1).putExtra("mix_path", picked.getPath())).setup().get();
        // Entry 1 of the mix list must carry the recorded path taken from the shared info, not the
        // mix_path extra.
        assertEquals(recorded.getPath(), arrange.getMixList().get(1).getMixPath());

        // btn_channel must put MixReleaseVolumeFragment into mix_release_fragment; onBackPressed
        // then pops it before the crop step.
        arrange.findViewById(R.id.btn_channel).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(arrange.getSupportFragmentManager().findFragmentById(R.id.mix_release_fragment)
                instanceof com.talralio.demo.fragment.MixReleaseVolumeFragment);
        arrange.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        arrange.findViewById(R.id.btn_crop).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(arrange.getSupportFragmentManager().findFragmentById(R.id.linearCropLayout)
                instanceof com.talralio.demo.fragment.CropVideoFragment);
        // The first btnNext press must hide the crop layout; the second press starts composing.
        arrange.findViewById(R.id.btnNext).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, arrange.findViewById(R.id.linearCropLayout).getVisibility());

        arrange.findViewById(R.id.btnNext).performClick();
        // The export result -2 is shown as a toast, and no further activity is started.
        assertEquals("Export failed,result:-2", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(arrange).getNextStartedActivity());
    }

    /** The duet's edit step (MixEditActivity, after a duet was recorded and joined): volumes, then on to release. */
    @Test
    public void mixEditSetsVolumesAndGoesOnToRelease() throws Exception {
        Application app = initialized();
        File mixed = video(app, "mixed.mp4");
        com.talralio.demo.MixEditActivity edit = Robolectric.buildActivity(com.talralio.demo.MixEditActivity.class,
                new Intent().putExtra("mix_path", mixed.getPath())).setup().get();
        ((android.widget.RadioButton) edit.findViewById(R.id.rb_mix_voice)).setChecked(true);
        // Checking rb_mix_voice must swap MixVoiceFragment into mix_edit_fragment once the looper
        // has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(edit.getSupportFragmentManager().findFragmentById(R.id.mix_edit_fragment)
                instanceof com.talralio.demo.fragment.MixVoiceFragment);
        // onOriginal writes straight into the shared info's original mix factor, here 30.
        edit.onOriginal(30);
        assertEquals(30, TalraLioImpl.getInstance().getShortVideoInfo().getOriginalMixFactor());

        // onMNextClicked must start ReleaseActivity.
        edit.onMNextClicked();
        assertEquals(ReleaseActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without music, opening the volumes keeps the original sound and its bar can be moved. */
    @Test
    public void mixVolumesKeepTheOriginalSoundWithoutMusic() throws Exception {
        Application app = initialized();
        File mixed = video(app, "mixed-quiet.mp4");
        // as SelectModeActivity starts a duet: no music
        TalraLioImpl.getInstance().onMix(app, null);
        com.talralio.demo.MixEditActivity edit = Robolectric.buildActivity(com.talralio.demo.MixEditActivity.class,
                new Intent().putExtra("mix_path", mixed.getPath())).setup().get();
        // The factor is read before the volume tab opens, so the later equality shows that opening
        // it leaves the value unchanged.
        int original = TalraLioImpl.getInstance().getShortVideoInfo().getOriginalMixFactor();
        ((android.widget.RadioButton) edit.findViewById(R.id.rb_mix_voice)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The original-volume bar must stay enabled when no music was set.
        assertTrue(edit.findViewById(R.id.sb_voice_original).isEnabled());
        assertEquals(original, TalraLioImpl.getInstance().getShortVideoInfo().getOriginalMixFactor());
    }

    /** TalraLio initialized as MusicAlbumFragment does it, with storage allowed. */
    private static Application initialized() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The storage write permission is granted on the Robolectric application before
        // TalraLio.initialize runs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // TalraLio gets a talralio folder under the app's files dir, PublishVideoFragmentImpl as
        // its publish fragment class and the shared TalraLioCallbackImpl. The same arguments are
        // passed by every test.
        TalraLio.initialize(app, new File(app.getFilesDir(), "talralio"), PublishVideoFragmentImpl.class,
                TalraLioCallbackImpl.getInstance(), false, 3.0F, 15.0F, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        return app;
    }

    /**
     * Writes four bytes to a file named name under the files dir, replacing any earlier content,
     * so the path points to an existing, non-empty file.
     */
    private static File video(Application app, String name) throws Exception {
        File video = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        return video;
    }
}
