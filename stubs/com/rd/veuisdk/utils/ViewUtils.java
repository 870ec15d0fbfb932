// Stand-in for the video-editing SDK (RD VEUISdk): view helpers.
package com.rd.veuisdk.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

public class ViewUtils {
    /** Fades the view out and leaves it invisible. */
    public static void fadeOut(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        view.setVisibility(View.INVISIBLE);
    }
}
