/*
 * Builds the shared fixture for the feed tests on top of ServerTestBase's server store. seedWorks
 * writes zero-filled media files under the temporary root and stores a share-info record, an
 * author, one audio and two public works that all reference that author and audio. signIn logs in
 * through the one-key path with a granted carrier token. openFeed starts MainActivity and returns
 * the recommended feed once it has pages. Tests seed before opening the feed so it has the two
 * works to show, and the kept author and audio records supply the ids that later assertions
 * compare against.
 */
package com.ixlevel.clip;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.clip.ui.homevideo.HomeVideoCategoryFragment;
import com.ixlevel.clip.ui.homevideo.HomeVideoFragment;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.model.ServerTestBase;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Another user's two works with their audio in the server stand-in; a signed-in user; the app's first tab. **/
public abstract class FeedTestBase extends ServerTestBase {

    /**
     * The author as the store returned it; the code reads its Id from this object, so the store's
     * put is what gives the record an Id.
     */
    protected JsonObject author;
    protected JsonObject audio;
    protected MainActivity main;
    /**
     * Kept so subclasses can send new intents to the same running MainActivity, for example to
     * switch tabs, instead of starting a second one.
     */
    protected org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    protected void seedWorks() throws Exception {
        File files = new File(tmp.getRoot(), "server/files");
        files.mkdirs();
        // Served under the base URL's /files path because this folder sits in the store's server
        // directory; the 4096 bytes are all zero.
        Files.write(new File(files, "voice.mp3").toPath(), new byte[4096]);
        JsonObject shareInfo = new JsonObject();
        shareInfo.addProperty("Title", "来看看这个作品");
        shareInfo.addProperty("Url", "https://share.example/opus?id=");
        server.put("opusShareInfo", shareInfo);
        JsonObject u = new JsonObject();
        u.addProperty("Nickname", "海边的人");
        u.addProperty("Headimg", "");
        u.addProperty("Phone", "13600000000");
        u.addProperty("IsVip", false);
        u.addProperty("LoginType", 3);
        author = server.put("users", u);
        JsonObject a = new JsonObject();
        // The Id comes back from the stored author, so the audio and the works link to whatever id
        // the store gave rather than a fixed value.
        a.addProperty("UserId", author.get("Id").getAsString());
        a.addProperty("AudioUrl", server.getBaseUrl() + "/files/voice.mp3");
        a.addProperty("AudioName", "@海边的人的原声");
        a.addProperty("CollectTotal", 0);
        audio = server.put("audios", a);
        String[] titles = {"海边日出", "海边日落"};
        for (int i = 0; i < titles.length; i++) {
            String title = titles[i];
            // The sizes differ per work, 8192 bytes for i = 0 and 8193 for i = 1, so the two
            // downloaded files are not byte-identical.
            Files.write(new File(files, "work" + i + ".mp4").toPath(), new byte[8192 + i]);
            JsonObject o = new JsonObject();
            o.addProperty("Title", title);
            o.addProperty("OpusUrl", server.getBaseUrl() + "/files/work" + i + ".mp4");
            o.addProperty("CoverMap", server.getBaseUrl() + "/files/cover" + i + ".png");
            o.addProperty("AudioUrl", a.get("AudioUrl").getAsString());
            o.addProperty("IsOvert", true);
            o.addProperty("UserId", author.get("Id").getAsString());
            o.addProperty("LikeTotal", 0);
            o.addProperty("DiscussTotal", 0);
            o.addProperty("PlayTotal", 0);
            // Both works point at the single audio, which is why that audio's page is expected to
            // list exactly two works.
            o.addProperty("AudioId", audio.get("Id").getAsString());
            server.put("opus", o);
        }
    }

    protected void signIn() throws Exception {
        // grant maps the carrier token to a phone number on the server before the login call sends
        // it; login finishes asynchronously, so the method waits for a successful ONE_KEY_LOGIN
        // entry in the inherited logins record.
        server.grant("quick", "carrier-token", "13700000000");
        Map<String, String> params = new HashMap<>();
        params.put("token", "carrier-token");
        LoginManager.getInstance().login(LoginType.ONE_KEY_LOGIN, params);
        await(() -> logins.contains("ONE_KEY_LOGIN:true"));
    }

    /** Opens the app and waits for the recommended feed's pages; returns the feed fragment. **/
    protected HomeVideoFragment openFeed() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main = mainController.get();
        // Runs work that setup posted to the main looper, so the tab fragments are attached before
        // the loop below searches for them.
        shadowOf(Looper.getMainLooper()).idle();
        HomeVideoCategoryFragment home = null;
        // If several category fragments are attached, the last one in the list wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeVideoCategoryFragment) home = (HomeVideoCategoryFragment) f;
        }
        assertNotNull(home);
        // The first child fragment of the category page is taken as the recommended feed; a
        // different first child would fail this cast.
        HomeVideoFragment feed = (HomeVideoFragment) home.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = feed.getView().findViewById(R.id.rv_data);
        // Waits for at least two adapter items and at least one laid-out child, because page()
        // reads child 0 and returns null while nothing is laid out.
        await(() -> list.getAdapter().getItemCount() >= 2 && list.getChildCount() > 0);
        return feed;
    }

    /**
     * Child 0 is the first laid-out page, the one on screen after openFeed; it is null before
     * layout.
     */
    protected static View page(HomeVideoFragment feed) {
        return ((RecyclerView) feed.getView().findViewById(R.id.rv_data)).getChildAt(0);
    }

    protected static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        // Idles first so pending fragment transactions are committed; the first fragment of the
        // requested type wins, and an AssertionError naming the class is thrown when none matches.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
