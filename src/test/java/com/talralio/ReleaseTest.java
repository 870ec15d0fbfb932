package com.talralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.beldarex.loveeditor.ui.mediacenter.GalleryComposeTest;
import com.talralio.api.TalraLio;
import com.talralio.demo.DraftBoxFragment;
import com.talralio.demo.HotTopicActivity;
import com.talralio.demo.SelectMusicActivity;
import com.talralio.demo.TalraLioCallbackImpl;
import com.talralio.demo.fragment.PublishVideoFragmentImpl;
import com.talralio.fragment.ReleaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Edit and publish (ReleaseActivity, as TalraLioImpl.onEditVideo opens it after a trim or a recording):
 * "release" shows the app's publish panel, whose topic row picks a hot topic; "change music" picks from the device's
 * music; "save draft" keeps the edit among the drafts and ends editing; the drafts box opens and deletes it; "publish"
 * exports up to the SDK's licence refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseTest {

    @Test
    public void publishPanelAndSaveToDrafts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TalraLio.initialize(app, new File(app.getFilesDir(), "talralio"), PublishVideoFragmentImpl.class,
                TalraLioCallbackImpl.getInstance(), false, 3.0F, 15.0F, "YOUR_APP_KEY", "YOUR_APP_SECRET");
        // as MusicAlbumFragment does after initializing TalraLio (SoLoader needs a native library folder on a host)
        app.getApplicationInfo().nativeLibraryDir = app.getDir("lib", 0).getAbsolutePath();
        // This must follow the line above, because Fresco's setup loads native code from that
        // folder.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        File video = new File(app.getFilesDir(), "edit.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Prepares the shared edit state for this video, and no draft exists yet.
        TalraLio.directUpload(caller, video.getPath(), null);
        assertEquals(0, TalraLio.getDraftShortVideoInfos(app).size());

        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class,
                new Intent(caller, ReleaseActivity.class)).setup().get();
        ReleaseFragment menu = (ReleaseFragment) release.getSupportFragmentManager().findFragmentById(R.id.release_fragment);
        // The publish panel is added as a child fragment, which only happens once the looper runs.
        menu.onReleaseClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PublishVideoFragmentImpl publish =
                (PublishVideoFragmentImpl) menu.getChildFragmentManager().findFragmentById(R.id.fl_publish_fragment);

        // the topic row picks a hot topic (HotTopicActivity)
        publish.getView().findViewById(R.id.ll_topic_edit).performClick();
        Intent topics = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(HotTopicActivity.class.getName(), topics.getComponent().getClassName());
        HotTopicActivity hot = Robolectric.buildActivity(HotTopicActivity.class, topics).setup().get();
        ListView list = hot.findViewById(R.id.listview_topic);
        // Position 1 is the second topic, and its text is checked below.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The topic reaches the panel and the shared info only through the result delivered to
        // release.
        shadowOf(release).receiveResult(topics, Activity.RESULT_OK, shadowOf(hot).getResultIntent());
        assertEquals("爆点2", ((TextView) publish.getView().findViewById(R.id.edit_text_huati)).getText().toString());
        assertEquals("爆点2", TalraLioImpl.getInstance().getShortVideoInfo().getTopic());

        // "change music" asks the app (TalraLioCallbackImpl) for music: SelectMusicActivity lists the media store's
        Robolectric.setupContentProvider(GalleryComposeTest.Gallery.class, MediaStore.AUTHORITY);
        File song = new File(Environment.getExternalStorageDirectory(), "Music/b.mp3");
        song.getParentFile().mkdirs();
        // A real 3 s tone is made. ffmpeg must be on the PATH, and its output goes to a log file.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440", "-t", "3",
                song.getPath()).redirectErrorStream(true).redirectOutput(new File(song.getParent(), "ffmpeg.log"))
                .start().waitFor());
        menu.onMusicChange();
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(SelectMusicActivity.class.getName(), pick.getComponent().getClassName());
        SelectMusicActivity songs = Robolectric.buildActivity(SelectMusicActivity.class, pick).setup().get();
        ListView songList = (ListView) ((ViewGroup) songs.findViewById(android.R.id.content)).getChildAt(0);
        // There are two rows, and position 1 is the song whose title is checked below.
        assertEquals(2, songList.getCount());
        songList.performItemClick(null, 1, 1);
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, shadowOf(songs).getResultIntent());
        assertEquals("b.mp3", TalraLioImpl.getInstance().getShortVideoInfo().getMusicInfo().getTitle());
        // "剪音乐" lays the song's crop strip out in the scroller, and its tick goes back to the menu
        menu.getView().findViewById(R.id.btn_release_trim_music).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        release.findViewById(R.id.btnRecorderMusicSure).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the tick the menu is back in release_fragment, and this fresh lookup is what the
        // later calls use.
        menu = (ReleaseFragment) release.getSupportFragmentManager().findFragmentById(R.id.release_fragment);

        // Saving shows a toast, finishes the screen with RESULT_CANCELED and adds exactly one
        // draft.
        menu.onSaveDraftClick();
        assertEquals("已存草稿", ShadowToast.getTextOfLatestToast());
        assertTrue(release.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(release).getResultCode());
        assertEquals(1, TalraLio.getDraftShortVideoInfos(app).size());

        // the drafts box (DraftBoxFragment) shows the draft's topic and music, opens it again and deletes it
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow makes the list view exist before findViewById runs.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new DraftBoxFragment()).commitNow();
        ListView drafts = host.findViewById(R.id.listview_draft);
        View row = drafts.getAdapter().getView(0, null, drafts);
        assertEquals("爆点2", ((TextView) row.findViewById(R.id.topic)).getText().toString());
        assertEquals("b.mp3", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // Opening a draft starts ReleaseActivity again, and the row's delete then empties both the
        // list and the stored drafts.
        drafts.performItemClick(row, 0, 0);
        assertEquals(ReleaseActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        row.findViewById(R.id.delete).performClick();
        assertEquals(0, drafts.getAdapter().getCount());
        assertEquals(0, TalraLio.getDraftShortVideoInfos(app).size());

        // a new edit is published ("发布" in the publish panel): the export stops at the SDK's licence
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        TalraLio.directUpload(caller, video.getPath(), null);
        release = Robolectric.buildActivity(ReleaseActivity.class, new Intent(caller, ReleaseActivity.class)).setup().get();
        // "Release" opens the publish panel and the topic "complete" button publishes. Each click
        // needs the looper run.
        for (int id : new int[]{R.id.btn_release, R.id.tv_topic_complete}) {
            release.findViewById(id).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The export reports through broadcasts. The last one must be the END action carrying
        // result -1.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.exporting.END", sent.get(sent.size() - 1).getAction());
        assertEquals(-1, sent.get(sent.size() - 1).getIntExtra("result", 0));
    }
}
