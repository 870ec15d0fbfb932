/*
 * Robolectric tests for the text-video plugin's start-up and for its background pickers. The first
 * test nulls both static lists in ResourceStore and runs the plugin manager's init. It waits until
 * both lists are filled again, then checks the folders, the copied default files and the
 * prefetched lists. The second test opens the text-video screen and starts each picker from it. It
 * then calls pick, which builds the picker from the pending intent, waits for its refused-grid
 * toast, taps through to the album and answers with a file URI.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dalmeren.api.AppDirs;
import com.dalmeren.func.background.BackgroundSelectActivity;
import com.dalmeren.func.background.DynamicBackgroundSelectActivity;
import com.dalmeren.func.entity.Background;
import com.dalmeren.func.music.MusicSearchActivity;
import com.dalmeren.func.music.MusicSelectActivity;
import com.ixlevel.dalmeren.EasyPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.network.ApiClient;
import app.resources.ResourceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs: start-up of the plugin (folders, default font and background, prefetch); background picture
 * and video.
 */
@RunWith(RobolectricTestRunner.class)
public class TextVideoPickersTest extends TextVideoTestBase {
    /**
     * Toast text a picker shows when the server refuses its picture grid; pick waits for exactly
     * this text before it goes to the album.
     */
    static final String REFUSED = "网络服务异常JF01，请稍后重试！";

    @Test
    public void initMakesFoldersCopiesDefaultsAndPrefetchesFontsAndPictures() throws Exception {
        // Both lists are nulled first, so the wait below can only end once init has refilled them,
        // not on values left by an earlier test.
        ResourceStore.textFonts = null;
        ResourceStore.backgrounds = null;
        // as App.onCreate does
        EasyPluginManager.getInstance().init(RuntimeEnvironment.getApplication());
        await(0, () -> ResourceStore.textFonts != null && ResourceStore.backgrounds != null);

        assertTrue(new File(AppDirs.getInstance().getRootDir(), "musics").isDirectory());
        // The default font copied out by init must have the same byte length as the asset in the
        // main source set, found by a path relative to the test's working directory.
        assertEquals(new File("../src/main/assets/default-font.ttf").length(), new File(AppDirs.getInstance().getDefaultFontPath()).length());
        // Decoding the copied default background shows it is a readable image, and its width must
        // be 720 pixels.
        assertEquals(720, BitmapFactory.decodeFile(AppDirs.getInstance().getDefaultBackgroundPath()).getWidth());
        assertEquals(2, ResourceStore.textFonts.size());
        List<String> titles = new ArrayList<>();
        for (Background b : ResourceStore.backgrounds) {
            titles.add(b.getTitle());
        }
        // The titles are compared as one joined string, so the prefetch must keep the service's
        // order as well as its content.
        assertEquals("[Sky, Grass, Sunset]", titles.toString());
        // the pictures of a category come from the same service
        assertEquals(3, ApiClient.getInstance().fetchPictures("", 0, 15).toBlocking().first().getData().getContent().size());
    }

    @Test
    public void backgroundPictureAndVideoArePickedFromTheDevice() throws Exception {
        TextAnimeActivity text = openTextVideo();
        String picture = AppDirs.getInstance().getDefaultBackgroundPath();
        BackgroundSelectActivity.start(text);
        String path = pick(text, picture, "image_path");
        assertEquals(picture, path);

        // A one-second 160x120 clip is made with the ffmpeg command-line tool on the host, so
        // ffmpeg must be on the PATH; a non-zero exit fails the test before the video picker
        // starts.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.mp4");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=red:s=160x120:d=1",
                "-pix_fmt", "yuv420p", video.getPath()).start().waitFor());
        DynamicBackgroundSelectActivity.start(text);
        assertEquals(video.getPath(), pick(text, video.getPath(), "video_path"));
    }

    /** Opens the picker the caller started, sees its server grid refused, and picks the file from the album. */
    private String pick(Activity caller, String file, String key) throws Exception {
        // Takes the caller's next pending start-for-result, so each pick must follow exactly one
        // start call; the picker class is loaded by the component name in that intent.
        ShadowActivity.IntentForResult start = shadowOf(caller).getNextStartedActivityForResult();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(start.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(type, start.intent).setup().get();
        await(0, () -> REFUSED.equals(ShadowToast.getTextOfLatestToast()));
        // The first child of the content root's first child is taken as the album entry, so a
        // change in the order of the picker layout makes this tap hit another view.
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        ShadowActivity.IntentForResult album = shadowOf(picker).getNextStartedActivityForResult();
        // The album answer carries a file URI; the picker must then be finishing and return the
        // path as a string extra under the given key.
        shadowOf(picker).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file))));
        assertTrue(picker.isFinishing());
        return shadowOf(picker).getResultIntent().getStringExtra(key);
    }

    /**
     * Depth-first, children in index order: returns the view itself if it is a TabLayout, else the
     * first one found below it, else null.
     */
    static TabLayout findTabs(View v) {
        if (v instanceof TabLayout) {
            return (TabLayout) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TabLayout t = findTabs(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
