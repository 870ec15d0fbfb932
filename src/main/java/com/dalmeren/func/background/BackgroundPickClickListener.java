/*
 * Opens the Matisse gallery so the user can pick a single image from the device, with images only,
 * no count badges, and Glide drawing the thumbnails.
 */
package com.dalmeren.func.background;

import android.view.View;

import com.dalmeren.api.Glide4Engine;
import com.dalmeren.func.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

class BackgroundPickClickListener implements View.OnClickListener {
    final BackgroundSelectActivity activity;

    BackgroundPickClickListener(BackgroundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The pick comes back under BackgroundSelectActivity.PICK_REQUEST_CODE to the result
        // handler of the activity behind activity.context.
        Matisse.from(activity.context)
                .choose(MimeType.ofImage())
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(BackgroundSelectActivity.PICK_REQUEST_CODE);
    }
}
