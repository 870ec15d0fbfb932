/*
 * Returns the activity's words list to its caller under the "words" extra with RESULT_OK and
 * closes the activity; the Serializable cast requires the list's runtime class to be serializable.
 */
package com.dalmeren.func;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.Serializable;

class SaveWordsClickListener implements View.OnClickListener {

    final TextAnimeEditActivity activity;

    SaveWordsClickListener(TextAnimeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("words", (Serializable) activity.words);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
