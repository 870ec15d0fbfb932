/*
 * Drives the profile pager inside MainActivity against records placed on the test server and in
 * the local stores. It checks that each tab's list fills, and that a stored work can be opened and
 * posted again. The helpers tab, list and count pick a pager page, lay out its RecyclerView at a
 * fixed 1080x1920 size and read its adapter size, so tests can poll count until loading ends. Each
 * test signs in through ProfileTestBase, seeds its data, and then opens MainActivity on page 4
 * before touching any tab.
 */
package com.ixlevel.clip.ui.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.clip.ui.dialogs.InputOpusNameDialog;
import com.ixlevel.clip.ui.myopus.MyOpusDetailActivity;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.objectbox.opus.Opus;
import com.library.opus.OpusBoxManager;
import com.library.opus.upload.UploadOpusService;
import com.rd.veuisdk.database.DraftData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The tabs of my profile: works (open, re-post), trends, likes, template favourites, collected audio, drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabsJobsTest extends ProfileTestBase {

    /**
     * Switches the profile pager to page i and drains queued main-thread work, so the page's
     * fragment is created and shown before the caller reads its view.
     */
    private static Fragment tab(View personPage, int i) {
        ViewPager pager = personPage.findViewById(R.id.lay_content);
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /**
     * Robolectric does not lay views out by itself, so the list is measured and laid out in an
     * exact 1080x1920 frame; without this, findViewHolderForAdapterPosition finds no bound rows.
     */
    private static RecyclerView list(Fragment tab, int id) {
        RecyclerView rv = tab.getView().findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Returns -1 while the tab has no list with that id or the list has no adapter yet, so a
     * polled condition such as count(...) == 1 stays false during loading instead of throwing.
     */
    private static int count(Fragment tab, int id) {
        RecyclerView rv = tab.getView().findViewById(id);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    @Test
    public void tabsListWhatTheServerAndTheDraftStoreHold() throws Exception {
        JsonObject me = signIn("13800000031");
        String myId = me.get("Id").getAsString();
        JsonObject other = otherUser("小白");
        // One item is seeded for each server-backed tab: my own work, a like of another user's
        // work, a collected audio and a collected template; each like or collect is an A/B link of
        // my id and the target's id.
        work(me, "我的作品");
        JsonObject liked = work(other, "她的作品");
        server.put("likes", link(myId, liked.get("Id").getAsString()));
        JsonObject audio = new JsonObject();
        audio.addProperty("UserId", other.get("Id").getAsString());
        audio.addProperty("AudioUrl", server.getBaseUrl() + "/files/song.mp3");
        audio.addProperty("AudioName", "@小白的原声");
        audio.addProperty("OpusId", liked.get("Id").getAsString());
        audio.addProperty("CollectTotal", 1);
        // server.put returns the stored record, and its Id becomes the B side of the collect link,
        // so the audio exists before the link points at it.
        server.put("audioCollects", link(myId, server.put("audios", audio).get("Id").getAsString()));
        JsonObject template = new JsonObject();
        template.addProperty("Title", "生日模板");
        template.addProperty("CollectTotal", 1);
        server.put("silhouetteCollects", link(myId, server.put("silhouettes", template).get("Id").getAsString()));
        // The draft store is initialised against the application before insert, and one draft with
        // a fresh folder is added.
        DraftData.getInstance().initilize(RuntimeEnvironment.getApplication());
        DraftData.getInstance().insert("", tmp.newFolder("draft").getAbsolutePath(), 3000);

        // Tabs 1 to 5 are visited in order, and each waits for exactly one row from its own
        // source.
        View person = page(openTab(4), 4);
        Fragment trends = tab(person, 1);
        await(() -> count(trends, R.id.rv_data) == 1);
        Fragment likes = tab(person, 2);
        await(() -> count(likes, R.id.rv_data) == 1);
        Fragment templates = tab(person, 3);
        await(() -> count(templates, R.id.rv_data) == 1);
        Fragment audios = tab(person, 4);
        await(() -> count(audios, R.id.rv_data) == 1);
        Fragment drafts = tab(person, 5);
        // The drafts tab is compared with whatever the draft store holds, not with 1, because
        // earlier drafts may already be stored; stored >= 1 still shows the inserted draft is
        // counted.
        int stored = DraftData.getInstance().getAll().size();
        await(() -> count(drafts, R.id.rcv_list) == stored && stored >= 1);
    }

    @Test
    public void myWorkOpensAndIsPostedAgain() throws Exception {
        JsonObject me = signIn("13800000032");
        // VIP is set both on the server's user record and in the local user info, so both sides
        // agree.
        me.addProperty("IsVip", true);
        user().updateUserInfoViaFields("{\"IsVip\":true}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 4096-byte file of zeros is enough to register as a local work; createOpusRecord
        // returns the id that the rest of the test tracks.
        File video = tmp.newFile("mine.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        long id = OpusBoxManager.getInstance().createOpusRecord(video.getAbsolutePath());

        MainActivity main = openTab(4);
        Fragment works = tab(page(main, 4), 0);
        // the list is the work store's, in its order (other works may be stored already)
        List<Opus> all = OpusBoxManager.getInstance().getAll();
        int position = 0;
        while (all.get(position).getId() != id) position++;
        await(() -> count(works, R.id.rv_data) == all.size());
        RecyclerView rv = list(works, R.id.rv_data);
        // Scrolling only moves the list; a second layout pass binds the row at position, so
        // findViewHolderForAdapterPosition can return it.
        rv.scrollToPosition(position);
        rv.layout(0, 0, 1080, 1920);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        // The click starts MyOpusDetailActivity for a result, carrying the row's index; building
        // that activity from the captured intent shows that it at once starts DetailActivity.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyOpusDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(position, open.getIntExtra("index", -1));
        MyOpusDetailActivity detail = Robolectric.buildActivity(MyOpusDetailActivity.class, open).setup().get();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), play.getComponent().getClassName());

        // The push icon on the same row asks for a title through InputOpusNameDialog, which is
        // found by its class-name tag in the works fragment's child manager.
        row.findViewById(R.id.img_push).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment name = (DialogFragment) works.getChildFragmentManager().findFragmentByTag(InputOpusNameDialog.class.getName());
        ((EditText) name.getDialog().findViewById(R.id.et_input)).setText("再发一次");
        name.getDialog().findViewById(R.id.tv_confirm).performClick();
        Intent upload;
        // Other services may have been started earlier, so started services are drained one by one
        // until the upload service for this id appears.
        do {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UploadOpusService.class.getName().equals(upload.getComponent().getClassName())
                || upload.getLongExtra("id", -1) != id);
        // Confirming renames the stored work and finishes the detail screen opened earlier.
        assertEquals("再发一次", OpusBoxManager.getInstance().getOpus(id).getTitle());
        assertTrue(detail.isFinishing());
    }

    /**
     * Builds the two-sided record the server keeps for likes and collects: A is the user's id and
     * B is the liked or collected item's id.
     */
    private static JsonObject link(String a, String b) {
        JsonObject l = new JsonObject();
        l.addProperty("A", a);
        l.addProperty("B", b);
        return l;
    }
}
