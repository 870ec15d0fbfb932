/*
 * Opens the music selector as soon as it is created and turns the selection, which arrives as an
 * EventBus NotifyEvent, into an activity result with the music fields as extras, then finishes. It
 * also finishes when it comes back to the foreground, so backing out of the selector closes it
 * without setting a result.
 */
package com.ixlevel.dalmeren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.entity.Music;
import com.dalmeren.func.music.MusicSelectActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicSelectorProxy extends AppCompatActivity {

    /**
     * False until the first onResume. A later onResume means the selector has closed and this
     * activity is back in front.
     */
    private boolean show = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicSelectActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (show) {
            finish();
        } else {
            show = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check stops a second
        // registration. Unregistering only in onDestroy keeps events arriving while the selector
        // covers this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
        // Any NotifyEvent finishes the activity, but only MUSIC_SELECTED sets a result; a null
        // music gives RESULT_OK with no data.
        if (event.getCode() == NotifyEvent.MUSIC_SELECTED) {
            Music music = (Music) event.getData().getSerializable("music");
            if (music != null) {
                Intent data = new Intent();
                data.putExtra("music_id", music.getId());
                data.putExtra("music_path", music.getPath());
                data.putExtra("music_url", music.getUrl());
                data.putExtra("music_name", music.getName());
                data.putExtra("music_author", music.getAuthor());
                data.putExtra("music_cover", music.getCover());
                data.putExtra("music_duration", music.getDuration());
                Log.d(TAG, "onEvent: " + music.toString());
                setResult(Activity.RESULT_OK, data);
            } else {
                setResult(Activity.RESULT_OK);
            }
        }
        finish();
    }

    private static final String TAG = MusicSelectorProxy.class.getSimpleName();
}
