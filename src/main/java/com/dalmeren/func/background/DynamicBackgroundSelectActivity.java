package com.dalmeren.func.background;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Picks a background video, from the server's grid or from the device, and returns its path as
 * "video_path" (request code 512).
 */
public class DynamicBackgroundSelectActivity extends BackgroundSelectActivity {

    public static void start(Activity activity) {
        // Code 512 differs from the image picker's 409, so a caller that starts both can tell the
        // results apart.
        activity.startActivityForResult(new Intent(activity, DynamicBackgroundSelectActivity.class), 512);
    }

    @Override
    View.OnClickListener createPickListener() {
        return new DynamicPickClickListener(this);
    }

    @Override
    BackgroundFragment createFragment() {
        return new DynamicBackgroundFragment();
    }

    /**
     * Extra key under which the video path is returned.
     */
    @Override
    String resultKey() {
        return "video_path";
    }
}
