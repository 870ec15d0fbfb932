/*
 * Drives jobs reached from a feed page or the search button, using FeedTestBase's two seeded works
 * and their shared audio with a signed-in user. The first test follows one feed page through the
 * follow-camera button, the audio's page, favouriting, a work's detail, the profile's
 * collected-audio list and the author's page. The search tests type the same text, which appears
 * in both seeded titles and in the author's nickname, so each expects two works and, where users
 * are listed, one user. Each step waits on lists filled by asynchronous server calls before acting
 * on them.
 */
package com.ixlevel.clip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlevel.clip.ui.audio.AudioCollectFragment;
import com.ixlevel.clip.ui.audio.AudioOtherCollectFragment;
import com.ixlevel.clip.ui.audiolist.AudioListActivity;
import com.ixlevel.clip.ui.homevideo.HomeVideoFragment;
import com.ixlevel.clip.ui.opus.DetailActivity;
import com.ixlevel.clip.ui.person.PersonFragment;
import com.ixlevel.clip.ui.person.activity.OtherPersonActivity;
import com.ixlevel.clip.ui.search.SearchActivity;
import com.ixlevel.clip.ui.search.SearchOpusFragment;
import com.ixlevel.clip.ui.search.SearchUserFragment;
import com.ixlevel.core.flag.AudioIdHolder;
import com.library.opus.AudioBoxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs that start from a feed page or the search button: the work's audio, a work's detail, search, collected audio. **/
@RunWith(RobolectricTestRunner.class)
public class WorksJobsTest extends FeedTestBase {

    /**
     * findViewById is generic, so the return type infers the RecyclerView cast.
     */
    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void doTheSameOpenTheAudioFavouriteItAndOpenAWork() throws Exception {
        seedWorks();
        signIn();
        HomeVideoFragment feed = openFeed();
        View page = page(feed);
        // Captured now because every later check of the audio compares against this stored id.
        String audioId = audio.get("Id").getAsString();

        // 'do the same': the work's audio is fetched and handed to the camera function
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.findViewById(R.id.tv_follow_camera).performClick();
        // Advances the main looper's clock by one second so delayed tasks from the click run
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> audioId.equals(AudioIdHolder.getInstance().getAudioId()));
        assertEquals(true, AudioBoxManager.getInstance().isAudioReady(audioId));

        // the audio's page: its works, favourite it, open one
        page.findViewById(R.id.tv_audio_info).performClick();
        // The page lives inside MainActivity, so the started intent is queued on main and built
        // here by hand.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioListActivity.class.getName(), open.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<AudioListActivity> audioPage =
                Robolectric.buildActivity(AudioListActivity.class, open).setup();
        AudioListActivity audioList = audioPage.get();
        RecyclerView works = audioList.findViewById(R.id.rv_list);
        // Both seeded works use this audio, so exactly two rows must appear.
        await(() -> works.getChildCount() == 2);
        audioList.findViewById(R.id.tv_favorite).performClick();
        // Favouriting is checked on the server side: one record in audioCollects.
        await(() -> server.all("audioCollects").size() == 1);
        // Opening the second row must pass index 1, and the detail must hold both works so that
        // index is valid.
        works.getChildAt(1).performClick();
        Intent detail = shadowOf(audioList).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("index", -1));
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView pages = activity.findViewById(R.id.rv_list);
        assertEquals(2, pages.getAdapter().getItemCount());

        // the user's collected audio, on the profile tab, refreshed as the audio page closes
        audioPage.pause().stop().destroy();
        // The intent has no action, only the page extra, and goes to the existing MainActivity;
        // page 4 is the profile tab here.
        mainController.newIntent(new Intent().putExtra("page", 4));
        shadowOf(Looper.getMainLooper()).idle();
        PersonFragment person = shown(main.getSupportFragmentManager(), PersonFragment.class);
        ((ViewPager) person.getView().findViewById(R.id.lay_content)).setCurrentItem(4);
        AudioCollectFragment collected = shown(person.getChildFragmentManager(), AudioCollectFragment.class);
        RecyclerView audios = list(collected.getView(), R.id.rv_data);
        // One item: the audio favourited above.
        await(() -> audios.getAdapter().getItemCount() == 1);

        // the author's audio, on the author's page
        page.findViewById(R.id.avatar).performClick();
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherPersonActivity.class.getName(), other.getComponent().getClassName());
        OtherPersonActivity otherPerson = Robolectric.buildActivity(OtherPersonActivity.class, other).setup().get();
        AudioOtherCollectFragment used = shown(otherPerson.getSupportFragmentManager(), AudioOtherCollectFragment.class);
        RecyclerView usedAudios = list(used.getView(), R.id.rv_data);
        // The author has the single seeded audio, so one item is expected.
        await(() -> usedAudios.getAdapter().getItemCount() == 1);
    }

    @Test
    public void searchStillWorksAfterTheScreenIsRecreated() throws Exception {
        seedWorks();
        signIn();
        org.robolectric.android.controller.ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class).setup();
        // The activity is recreated before any input, so the search runs on the recreated instance
        // and its fragments.
        SearchActivity search = controller.recreate().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("海边");
        search.findViewById(R.id.tv_search).performClick();
        SearchOpusFragment works = shown(search.getSupportFragmentManager(), SearchOpusFragment.class);
        RecyclerView workList = list(works.getView(), R.id.rv_data);
        await(() -> workList.getAdapter().getItemCount() == 2);
    }

    @Test
    public void searchUsersAndWorksAndOpenAWork() throws Exception {
        seedWorks();
        signIn();
        openFeed();
        // Search is opened from MainActivity's button, so the intent comes from main's started
        // queue.
        main.findViewById(R.id.iv_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        ((EditText) search.findViewById(R.id.et_input)).setText("海边");
        search.findViewById(R.id.tv_search).performClick();
        SearchOpusFragment works = shown(search.getSupportFragmentManager(), SearchOpusFragment.class);
        SearchUserFragment users = shown(search.getSupportFragmentManager(), SearchUserFragment.class);
        RecyclerView workList = list(works.getView(), R.id.rv_data);
        RecyclerView userList = list(users.getView(), R.id.rv_data);
        await(() -> workList.getAdapter().getItemCount() == 2 && userList.getAdapter().getItemCount() == 1);

        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> userList.getChildCount() == 1);
        assertEquals("海边的人", ((TextView) userList.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
        ((ViewPager) search.findViewById(R.id.view_pager)).setCurrentItem(0);
        await(() -> workList.getChildCount() == 2);
        workList.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        // The detail screen receives the search text, and its list holds both matching works.
        assertEquals("海边", detail.getStringExtra("search_text"));
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
