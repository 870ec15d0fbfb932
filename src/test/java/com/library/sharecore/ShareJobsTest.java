package com.library.sharecore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.library.model.ServerTestBase;
import com.library.model.configs.ConfigsModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shares a work's video and the app's link through ShareManager, and hands a video to Douyin.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends ServerTestBase {

    @Test
    public void shareAWorkAndTheApp() throws Exception {
        loginAnonymously();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> states = new ArrayList<>();
        // Each share adds its states in order: 1 when it starts, -1 when it fails.
        ShareObserver observer = (state, platform) -> states.add(state);
        ShareManager.getInstance().register(observer);

        // a work's video to WeChat: the share SDK starts, and with no WeChat here it ends in an error
        File video = tmp.newFile("work.mp4");
        ShareManager.getInstance().share(activity, "微信", "video", "海边的日落", video.getAbsolutePath());
        assertEquals(Arrays.asList(1, -1), states);
        // a work whose file is gone fails at once
        ShareManager.getInstance().share(activity, "朋友圈", "video", "gone", new File(tmp.getRoot(), "gone.mp4").getPath());
        assertEquals(Arrays.asList(1, -1, -1), states);

        // the app: its share link comes from the server's configs
        JsonObject info = new JsonObject();
        info.addProperty("Title", "视频剪辑神器");
        info.addProperty("Url", "https://share.example/app");
        server.put("shareInfo", info);
        List<JSONObject> replies = new ArrayList<>();
        ConfigsModel.getShareInfo((code, ok, msg, json) -> replies.add(json));
        await(() -> !replies.isEmpty());
        JSONObject data = replies.get(0).getJSONObject("data");
        assertEquals("https://share.example/app", data.getString("Url"));
        // A web share uses the title and link from the server's configs.
        ShareManager.getInstance().share(activity, "QQ", "web", data.getString("Title"), data.getString("Url"));
        assertEquals(Arrays.asList(1, -1, -1, 1, -1), states);

        // to Douyin: the video, where the app's file provider can hand it to other apps, goes to Douyin's share activity
        File work = new File(RuntimeEnvironment.getApplication().getFilesDir(), "work.mp4");
        // The file is made in the app's files dir, which the app's file provider serves.
        work.createNewFile();
        ShareManager.getInstance().shareDouyin(activity, work.getAbsolutePath());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.ss.android.ugc.aweme", intent.getComponent().getPackageName());
        // Douyin gets a content Uri it may read, not a bare path
        assertEquals("content", ((android.net.Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // Other flags may be set; only the read-grant bit is checked.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ShareManager.getInstance().unregister(observer);
    }
}
