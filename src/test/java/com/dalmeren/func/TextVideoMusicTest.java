/*
 * Walks the background-music picker opened from the text-video screen. MusicSelectActivity comes
 * up with six tabs, and a toast reports that its recommended list is refused. MusicSearchActivity
 * then searches the server that TextVideoTestBase runs, plays a result, downloads it and selects
 * it. Choosing the song finishes both the search screen and the picker. The base class's await
 * turns the main looper while network and download work goes on.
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

import app.resources.ResourceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: background music: the picker's tabs (recommended, local, custom) and the search.
 */
@RunWith(RobolectricTestRunner.class)
public class TextVideoMusicTest extends TextVideoTestBase {

    @Test
    public void musicIsSearchedDownloadedAndSelected() throws Exception {
        // Every player data source reports 5000 ms long with no preparation delay, so playing a
        // clicked song needs no real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        TextAnimeActivity text = openTextVideo();
        MusicSelectActivity.start(text);
        MusicSelectActivity select = Robolectric.buildActivity(MusicSelectActivity.class, shadowOf(text).getNextStartedActivity()).setup().get();
        // The tab bar is found by searching the picker's view tree.
        TabLayout tabs = TextVideoPickersTest.findTabs(select.getWindow().getDecorView());
        assertEquals(6, tabs.getTabCount());
        assertEquals("热门榜", tabs.getTabAt(0).getText().toString());
        // this app's package is not one the plugin serves: the recommended list is refused
        assertEquals(TextVideoPickersTest.REFUSED, ShadowToast.getTextOfLatestToast());

        MusicSearchActivity.start(select);
        MusicSearchActivity search = Robolectric.buildActivity(MusicSearchActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        AutoCompleteTextView edit = search.findViewById(R.id.searchEdit);
        edit.setText("lin qing");
        // the Enter key (the soft keyboard's search action also hides the keyboard, which needs a focused window)
        edit.onEditorAction(EditorInfo.IME_NULL);
        ListView list = search.findViewById(R.id.listView);
        // A zero step turns the looper without moving its clock, repeating until the adapter holds
        // two rows.
        await(0, () -> list.getAdapter().getCount() == 2);
        // Laying the screen out gives the list a size, so getChildAt returns real rows instead of
        // null.
        TextVideoWordsTest.layout(search);
        // the playing song's cover spins for ever: draw frames only as the looper's clock moves on
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        list.getChildAt(1).performClick();
        // The adapter item at the clicked position is the song whose download the next steps wait
        // for.
        com.dalmeren.func.entity.Music night = (com.dalmeren.func.entity.Music) list.getAdapter().getItem(1);
        assertEquals("Night Drive", night.getName());
        await(0, () -> night.getUrl() != null);
        // The rows are laid out again, so the view checked below reflects the song's new state.
        TextVideoWordsTest.layout(search);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_use).getVisibility());
        list.getChildAt(1).findViewById(R.id.tv_use).performClick();
        // Steps of 20 ms move the looper's clock, so the paused choreographer draws frames and
        // delayed work runs until the search screen finishes.
        await(20, search::isFinishing);
        // The song's path holds more than 1000 bytes, so the download really happened.
        assertTrue(new File(night.getPath()).length() > 1000);
        // The picker finishes as well, so the choice was passed back through it.
        assertTrue(select.isFinishing());
    }

}
