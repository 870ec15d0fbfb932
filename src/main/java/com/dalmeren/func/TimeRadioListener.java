/*
 * Sets the recording limit from the checked radio button to 10, 15, 30 or 60 seconds on
 * TextAnimeActivity. The same limit is mirrored in milliseconds into the static
 * VideoEditUtils.maxDurationMs.
 */
package com.dalmeren.func;

import android.widget.RadioGroup;

import com.dalmeren.func.videoedit.VideoEditUtils;

class TimeRadioListener implements RadioGroup.OnCheckedChangeListener {
    final TextAnimeActivity activity;

    TimeRadioListener(TextAnimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.timeRadio10s) {
            activity.maxRecordSeconds = 10;
        } else if (checkedId == R.id.timeRadio15s) {
            activity.maxRecordSeconds = 15;
        } else if (checkedId == R.id.timeRadio30s) {
            activity.maxRecordSeconds = 30;
        } else if (checkedId == R.id.timeRadio60s) {
            activity.maxRecordSeconds = 60;
        }
        // Runs for any id, so an unmatched button republishes the previous limit. For example, 15
        // s becomes 15000 ms, and the long literal keeps the product in long.
        VideoEditUtils.maxDurationMs = activity.maxRecordSeconds * 1000L;
    }
}
