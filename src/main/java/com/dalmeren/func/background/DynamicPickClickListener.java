/*
 * Opens the Matisse gallery so the user can pick a single video from the device, with videos only
 * and Glide drawing the thumbnails.
 */
package com.dalmeren.func.background;

import android.view.View;

import com.dalmeren.api.Glide4Engine;
import com.dalmeren.func.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

class DynamicPickClickListener implements View.OnClickListener {
    final DynamicBackgroundSelectActivity activity;

    DynamicPickClickListener(DynamicBackgroundSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // It reuses BackgroundSelectActivity.PICK_REQUEST_CODE, so the result arrives with the
        // same code as the image picker's.
        Matisse.from(activity.context)
                .choose(MimeType.ofVideo())
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new Glide4Engine())
                .theme(R.style.Matisse_Dracula)
                .forResult(BackgroundSelectActivity.PICK_REQUEST_CODE);
    }
}
