/*
 * Runs the template feature against the ServerTestBase server. seed stores two columns and three
 * templates. The tests reach them through MainActivity's template tab, through AEBrowserActivity
 * opened by browse, and through the make-now download that hands a picked photo to the editing
 * SDK. JianyingDataHolder is the state shared by list and browser: the template list plus the
 * current index, which taps and swipes update. Tests wait for server data before touching views,
 * and they idle the main looper after clicks so that posted work has run.
 */
package com.library.jianying;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlevel.clip.ui.MainActivity;
import com.ixlevel.core.utils.AppUtil;
import com.library.jianying.ui.ae.AEBrowserActivity;
import com.library.jianying.ui.jianyingmain.JianyingMainFragment;
import com.library.model.ServerTestBase;

import android.app.Activity;

import com.google.gson.Gson;
import com.library.jianying.entities.JianyingData;
import com.library.logincore.LoginManager;
import com.library.logincore.LoginType;
import com.library.model.resources.ResourceModel;
import com.library.model.sms.SmsModel;
import com.library.plugins.rdconfig.AlbumActivity;
import com.rd.vecore.models.MediaObject;
import com.rd.veuisdk.AEPreviewActivity;
import com.rd.veuisdk.SelectMediaActivity;

import com.fenmelix.exolibrary.widget.ExoVideoView;
import com.ixlevel.baseui.widget.guideview.GuideManager;
import com.ixlevel.clip.ui.functioncenter.FunctionCentreTest;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Templates: MainActivity's second tab, its pages, and the template browser. */
@RunWith(RobolectricTestRunner.class)
public class JianyingTemplatesTest extends ServerTestBase {

    /**
     * Runs every task already queued on the main looper; clicks and fragment changes post their
     * work there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Columns sort "全部" first and "热门" second. Templates 1 and 2 get ClassifyId 99 and template 3
     * the hot column's Id. Video and Files point at the server's /files path as t1 to t3, and all
     * three share UserId 7.
     */
    private void seed() {
        JsonObject all = new JsonObject();
        all.addProperty("Name", "全部");
        all.addProperty("Sort", "1");
        server.put("silhouetteClassify", all);
        JsonObject hot = new JsonObject();
        hot.addProperty("Name", "热门");
        hot.addProperty("Sort", "2");
        // put returns the stored object with its server-issued Id, which the third template then
        // uses as its ClassifyId.
        String hotId = server.put("silhouetteClassify", hot).get("Id").getAsString();
        for (int i = 1; i <= 3; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("ClassifyId", i == 3 ? hotId : "99");
            t.addProperty("Name", "模板" + i);
            t.addProperty("Video", server.getBaseUrl() + "/files/t" + i + ".mp4");
            t.addProperty("Files", server.getBaseUrl() + "/files/t" + i + ".zip");
            t.addProperty("UserId", "7");
            t.addProperty("UserName", "作者" + i);
            t.addProperty("ImgNum", 1);
            server.put("silhouettes", t);
        }
    }

    @Test
    public void templatesTabListsColumnsAndOpensATemplate() throws Exception {
        seed();
        loginAnonymously();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = c.get();
        // The tab button comes from the app module's R, while the template views come from this
        // library's R.
        main.findViewById(com.ixlevel.clip.R.id.lay_module_jianying).performClick();
        idle();
        JianyingMainFragment templates = null;
        // The fragment is found by type among those attached to the activity.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof JianyingMainFragment) templates = (JianyingMainFragment) f;
        }
        TabLayout tabs = templates.getView().findViewById(R.id.tabs);
        // Only the first column shows at first; the second appears only after
        // updateJianyingColumns below.
        assertEquals(1, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        RecyclerView list = templates.getView().findViewById(R.id.rv_data);
        // All three templates fill the first page, whichever ClassifyId they carry.
        await(() -> list.getAdapter().getItemCount() == 3);
        // The list is not attached to a window, so measuring and laying it out by hand creates the
        // view holders the click needs.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        // Tapping position 1 opens the browser and stores the list and index 1 in
        // JianyingDataHolder.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(AEBrowserActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, JianyingDataHolder.getInstance().getCurrentIndex());
        assertEquals("模板2", JianyingDataHolder.getInstance().getJianyingDataList().get(1).getName());

        // with the first page filled, coming back to the tab shows the guide at its first template once
        GuideManager.getInstance().updateEnable("enableAe", true); // as on a fresh install
        // masks counts guide overlays on the activity; leaving the tab and coming back must add
        // exactly one.
        int masks = FunctionCentreTest.masks(main);
        main.findViewById(com.ixlevel.clip.R.id.lay_module_home).performClick();
        main.findViewById(com.ixlevel.clip.R.id.lay_module_jianying).performClick();
        idle();
        assertEquals(masks + 1, FunctionCentreTest.masks(main));
        // Once shown, the guide clears its enableAe flag, which keeps it from showing again.
        assertFalse(GuideManager.getInstance().getEnable("enableAe"));

        // the manager's column update rebuilds the tabs from the server's columns, in their order
        JianyingManager.getInstance().updateJianyingColumns();
        // The update finishes later; a second tab is the sign it is done, and "热门" lands second by
        // its Sort of 2.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("热门", tabs.getTabAt(1).getText().toString());
    }

    /** Opens the browser on the server's templates at the given index, as a tapped page item does. */
    private ActivityController<AEBrowserActivity> browse(int index) throws Exception {
        // Fetches the first page of the first column and turns each JSON item into JianyingData
        // with Gson, as the list does.
        List<JianyingData> data = new ArrayList<>();
        ResourceModel.getJianyingPageEncryption("0", "0", (code, ok, msg, json) -> {
            org.json.JSONArray a = json.optJSONArray("data");
            for (int i = 0; i < a.length(); i++) data.add(new Gson().fromJson(a.optJSONObject(i).toString(), JianyingData.class));
        });
        await(() -> data.size() == 3);
        // A bare activity acts as the caller so the browser's start intent, with its extras, can
        // be captured and replayed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AEBrowserActivity.startBrowseAE(host, data, index, "0");
        // Building from the captured intent gives the browser exactly the list and index that
        // startBrowseAE put into it.
        ActivityController<AEBrowserActivity> c = Robolectric.buildActivity(AEBrowserActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        idle();
        return c;
    }

    @Test
    public void browserSwipesFavouritesAndOpensTheAuthor() throws Exception {
        seed();
        loginAnonymously();
        ActivityController<AEBrowserActivity> c = browse(0);
        AEBrowserActivity browser = c.get();
        // The browser shows the holder's list, so names are checked against that list rather than
        // the seeded objects.
        List<JianyingData> shown = JianyingDataHolder.getInstance().getJianyingDataList();
        TextView title = browser.findViewById(R.id.tv_title);
        assertEquals(shown.get(0).getName(), title.getText().toString());
        ViewPager pager = browser.findViewById(R.id.view_pager_video);
        // Moving to index 2 must update both the title and the holder's current index.
        pager.setCurrentItem(2);
        idle();
        // only the selected preview holds a player
        int players = 0;
        // Counts ExoVideoView children on each page the pager keeps; pages beside the selected one
        // exist, but they hold no player.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup page = (ViewGroup) pager.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                if (page.getChildAt(j) instanceof ExoVideoView) players++;
            }
        }
        assertEquals(1, players);
        JianyingData third = shown.get(2);
        assertEquals(third.getName(), title.getText().toString());
        assertEquals(2, JianyingDataHolder.getInstance().getCurrentIndex());

        // The author tap starts the other-user screen by action with UserId 7 and the template's
        // user name; resolveActivity checks that some activity answers that action.
        browser.findViewById(R.id.avatar).performClick();
        Intent author = shadowOf(browser).getNextStartedActivity();
        assertEquals(AppUtil.getInstance().generateAction("OtherPersonFromJianyingActivity"), author.getAction());
        assertEquals("7", author.getStringExtra("other_user_id"));
        assertEquals(third.getUserName(), author.getStringExtra("user_name"));
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(author, 0));

        // a guest is sent to sign in; a signed-in user's favourite is stored on the server
        browser.findViewById(R.id.iv_like).performClick();
        idle();
        // A guest's tap stores no favourite.
        assertTrue(server.all("silhouetteCollects").isEmpty());
        List<JSONObject> replies = new ArrayList<>();
        // The SMS login happens while the browser stays open, so the next tap comes from a
        // signed-in user.
        SmsModel.sendLoginSms("13900002222", (code, ok, msg, json) -> replies.add(json));
        await(() -> replies.size() == 1);
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13900002222");
        params.put("code", server.lastSmsCode("13900002222"));
        LoginManager.getInstance().login(LoginType.SMS, params);
        await(() -> logins.contains("SMS:true"));
        browser.findViewById(R.id.iv_like).performClick();
        await(() -> server.all("silhouetteCollects").size() == 1);
        // The stored favourite keeps the template Id in its B field.
        assertEquals(third.getId(),
                server.all("silhouetteCollects").get(0).get("B").getAsString());
        // the page lookup tells the user's favourite
        List<JSONObject> page = new ArrayList<>();
        // The lookup runs after the favourite is stored, so exactly the third template must report
        // IsCollect true.
        ResourceModel.updateJianyingPage("1", "0", (code, ok, msg, json) -> page.add(json));
        await(() -> !page.isEmpty());
        for (int i = 0; i < 3; i++) {
            JSONObject item = page.get(0).getJSONArray("data").getJSONObject(i);
            assertEquals(third.getId().equals(item.getString("Id")), item.getBoolean("IsCollect"));
        }
        // a second tap takes the favourite back
        browser.findViewById(R.id.iv_like).performClick();
        await(() -> server.all("silhouetteCollects").isEmpty());
    }

    @Test
    public void makeNowDownloadsTheTemplateThenTheSdkRefuses() throws Exception {
        seed();
        loginAnonymously();
        // The permissions the make-now path asks for are granted up front, so no prompt stops it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<AEBrowserActivity> c = browse(0);
        AEBrowserActivity browser = c.get();
        // The download name is the last segment of the template's Files URL (t1.zip for index 0),
        // written where the server serves files.
        String file = JianyingDataHolder.getInstance().getJianyingDataList().get(0).getFiles();
        File files = new File(tmp.getRoot(), "server/files");
        // A zip holding only an empty config.json is enough for this step to get past the
        // download.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(files, file.substring(file.lastIndexOf('/') + 1))))) {
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write("{}".getBytes());
            zip.closeEntry();
        }
        browser.findViewById(R.id.tv_make_now).performClick();
        // Moving the clock on by a second lets delayed main-thread work after the click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Started activities are taken in turn until the SDK's SelectMediaActivity appears; any
        // before it are skipped.
        await(() -> (next[0] = shadowOf(browser).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(SelectMediaActivity.class.getName()));
        // the template takes a picture: the SDK's album hands over to the app's album, which picks one
        ShadowActivity.IntentForResult albumRequest = next[0];
        // Each album screen is built from the intent the previous screen started, so it runs with
        // exactly what was sent.
        SelectMediaActivity sdkAlbum = Robolectric.buildActivity(SelectMediaActivity.class, albumRequest.intent).setup().get();
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(sdkAlbum).getNextStartedActivity()).setup().get();
        File picture = tmp.newFile("picked.jpg");
        // The app's album receives a file Uri for the new empty picture, as if the user had picked
        // it.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // The SDK album's own result code and intent go back to the browser, closing the chain.
        shadowOf(browser).receiveResult(albumRequest.intent, shadowOf(sdkAlbum).getResultCode(), shadowOf(sdkAlbum).getResultIntent());
        ShadowActivity.IntentForResult preview = shadowOf(browser).getNextStartedActivityForResult();
        // Request code 600 and the ae_media list carry the picked picture into the preview; its
        // path must match the created file.
        assertEquals(600, preview.requestCode);
        assertEquals(AEPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        ArrayList<MediaObject> media = preview.intent.getParcelableArrayListExtra("ae_media");
        assertEquals(picture.getPath(), media.get(0).getMediaPath());
        AEPreviewActivity sdk = Robolectric.buildActivity(AEPreviewActivity.class, preview.intent).setup().get();
        // The SDK preview answers with this toast and finishes, which is where the make-now path
        // ends in this test.
        assertEquals("This feature is not yet available!", ShadowToast.getTextOfLatestToast());
        assertTrue(sdk.isFinishing());

        // a template whose file the server lacks fails with a message and opens nothing
        browser.findViewById(R.id.view_pager_video);
        ((ViewPager) browser.findViewById(R.id.view_pager_video)).setCurrentItem(1);
        idle();
        browser.findViewById(R.id.tv_make_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected text is read from the SDK's download_failed string, so it matches whatever
        // the resources hold.
        String failed = browser.getString(com.rd.veuisdk.R.string.download_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Activities started for a result after the failure may be anything except the preview.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(browser).getNextStartedActivityForResult()) != null; ) {
            assertFalse(r.intent.getComponent().getClassName().equals(AEPreviewActivity.class.getName()));
        }
    }
}
