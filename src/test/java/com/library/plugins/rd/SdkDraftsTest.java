package com.library.plugins.rd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ixlevel.clip.ui.person.fragment.DraftBoxFragment;
import com.ixlevel.core.data.DraftInfo;
import com.ixlevel.core.utils.AppUtil;
import com.rd.veuisdk.IShortVideoInfo;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.VideoEditActivity;
import com.rd.veuisdk.database.DraftData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The draft box lists the SDK's drafts, opens one in the SDK editor and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class SdkDraftsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtil.getInstance().setContext(app);
        // DraftData and getDraftList are used only after the SDK is initialised on a work folder
        // in the files dir.
        SdkEntry.initialize(app, new File(app.getFilesDir(), "rdve").getAbsolutePath(), "test-app-key",
                "test-app-secret", new SdkHandler().getCallBack());
    }

    @Test
    public void draftBoxOpensAndDeletesSdkDrafts() throws Exception {
        File data = new File(app.getFilesDir(), "draft-data");
        // mkdirs returns false if the folder already exists, so this also checks the sandbox
        // starts without it.
        assertTrue(data.mkdirs());
        assertTrue(new File(data, "clip.mp4").createNewFile());
        // insert returns the draft id that the box's clicks and queryOne use below; 12000 comes
        // back as the draft's duration.
        int id = DraftData.getInstance().insert(new File(data, "cover.jpg").getPath(), data.getPath(), 12000);

        List<IShortVideoInfo> drafts = SdkEntry.getDraftList(app);
        assertEquals(1, drafts.size());
        assertEquals(12000, drafts.get(0).getDuration());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DraftBoxFragment box = DraftBoxFragment.newInstance();
        // commitNow attaches the fragment at once, so its clicks can run right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, box).commitNow();
        // Only the id is set; clickEdit and clickDel find the draft by it.
        DraftInfo entity = new DraftInfo();
        entity.setId(id);

        box.clickEdit(0, entity);
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getIntExtra("intent_extra_short_id", 0));
        // The editor opens with the draft id, then refuses and finishes.
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        assertEquals("This feature is not yet available!", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        box.clickDel(0, entity);
        assertNull(DraftData.getInstance().queryOne(id));
        // Deleting a draft removes its row and its folder on disk.
        assertFalse(data.exists());
        assertTrue(SdkEntry.getDraftList(app).isEmpty());
    }
}
