/*
 * Confirm button handler for the word dialog: dismisses the dialog first, then hands the
 * EditText's current text to the activity's setWordText.
 */
package com.dalmeren.func;

import android.view.View;
import android.widget.EditText;

class InputConfirmListener implements View.OnClickListener {

    final TextAnimeActivity activity;

    final EditText input;

    InputConfirmListener(TextAnimeActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        activity.wordDialog.dismiss();
        activity.setWordText(input.getText().toString());
    }
}
