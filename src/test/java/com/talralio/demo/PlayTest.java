package com.talralio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixlevel.dy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Play a file (PlayActivity, which no screen starts): the SDK's player refuses to build for the
 * placeholder key, so nothing is prepared; the play button still switches to its "playing" icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Test
    public void playerIsRefusedAndTheButtonToggles() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "play.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        // Started directly with the path extra, since no screen of the app starts it.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                new Intent().putExtra(PlayActivity.VIDEOPATH, video.getPath())).setup().get();
        assertFalse(play.isFinishing());
        // The seek bar is set to 100 steps even though the player was refused.
        assertEquals(100, ((SeekBar) play.findViewById(R.id.progress)).getMax());

        ImageView button = play.findViewById(R.id.iv_play_state);
        button.performClick();
        // Checked by the resource the drawable came from: the icon switches though nothing plays.
        assertEquals(R.drawable.btn_player_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }
}
