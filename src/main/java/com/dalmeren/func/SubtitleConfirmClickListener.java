/*
 * Returns every subtitle word entered for the video's snippets to the calling screen and closes
 * VideoSubtitlesActivity with RESULT_OK.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalmeren.func.entity.FrameTextWord;

import java.io.Serializable;
import java.util.ArrayList;

class SubtitleConfirmClickListener implements View.OnClickListener {
    final VideoSubtitlesActivity activity;

    SubtitleConfirmClickListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();

        // Copies the map's values into an ArrayList, which is Serializable, so the list can travel
        // in the Intent under the "words" key. Its order follows the map's iteration.
        ArrayList<FrameTextWord> frameTextWords = new ArrayList<>(activity.wordsBySnippet.values());
        data.putExtra("words", (Serializable) frameTextWords);

        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
