/*
 * Each proxy starts a picker, waits for its answer and passes it on. MusicSelectorProxy hears the
 * chosen song as a MUSIC_SELECTED event on the default EventBus and finishes with it as its
 * result. StoryVideoProxyActivity asks for a video with request code 0x102 and forwards the file
 * path to the story editor. Leaving a picker without a choice finishes the proxy.
 */
package com.ixlevel.dalmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.StoryVideoActivity;
import com.dalmeren.func.entity.Music;
import com.dalmeren.func.music.MusicSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The proxies that pick music and a video for the plugin screens and hand the choice back. */
@RunWith(RobolectricTestRunner.class)
public class PickerProxiesTest {

    @Test
    public void musicPickedInThePickerComesBackAsTheResult() {
        // After setup the proxy has already started the music picker, so the first started
        // activity is MusicSelectActivity.
        ActivityController<MusicSelectorProxy> c = Robolectric.buildActivity(MusicSelectorProxy.class).setup();
        MusicSelectorProxy proxy = c.get();
        assertEquals(MusicSelectActivity.class.getName(), shadowOf(proxy).getNextStartedActivity().getComponent().getClassName());

        Music music = new Music();
        music.setId("m1");
        music.setName("晴天");
        music.setPath("/sdcard/music/m1.mp3");
        // The event carries the Music in its bundle under "music", the shape the proxy reads from
        // the posted event.
        NotifyEvent event = new NotifyEvent(NotifyEvent.MUSIC_SELECTED);
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        event.setData(bundle);
        EventBus.getDefault().post(event);
        // Idling runs anything the subscriber posted to the main thread before the result is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(proxy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
        Intent result = shadowOf(proxy).getResultIntent();
        // Each Music field comes back as its own string extra: id, path and name.
        assertEquals("m1", result.getStringExtra("music_id"));
        assertEquals("/sdcard/music/m1.mp3", result.getStringExtra("music_path"));
        assertEquals("晴天", result.getStringExtra("music_name"));
    }

    @Test
    public void leavingThePickerWithoutAChoiceClosesTheProxy() {
        ActivityController<MusicSelectorProxy> c = Robolectric.buildActivity(MusicSelectorProxy.class).setup();
        // Going away and coming back with no event in between is how a picker left without a
        // choice looks to the proxy, and it then finishes with RESULT_CANCELED.
        c.pause().stop().restart().start().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void videoPickedForTheSubtitleVideoOpensTheStoryEditor() {
        StoryVideoProxyActivity proxy = Robolectric.buildActivity(StoryVideoProxyActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(0x102, pick.requestCode);
        shadowOf(proxy).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/clip.mp4")));
        Intent editor = shadowOf(proxy).getNextStartedActivity();
        assertEquals(StoryVideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/clip.mp4", editor.getStringExtra("video_path"));
        assertTrue(proxy.isFinishing());

        StoryVideoProxyActivity cancelled = Robolectric.buildActivity(StoryVideoProxyActivity.class).setup().get();
        pick = shadowOf(cancelled).getNextStartedActivityForResult();
        shadowOf(cancelled).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Any activity still started after the cancel must be implicit, with no component, so the
        // story editor is never opened.
        for (Intent next; (next = shadowOf(cancelled).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        assertTrue(cancelled.isFinishing());
    }
}
