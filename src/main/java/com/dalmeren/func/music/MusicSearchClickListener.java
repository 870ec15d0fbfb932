/*
 * Opens the music search screen from the title bar's search icon, but only when PackageChecker
 * accepts the activity; otherwise it shows an error toast.
 */
package com.dalmeren.func.music;

import android.view.View;

import app.util.PackageChecker;

class MusicSearchClickListener implements View.OnClickListener {
    final MusicSelectActivity activity;

    MusicSearchClickListener(MusicSelectActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        //跳转到搜索页
        if (PackageChecker.isKnownPackage(activity.activity)) {
            MusicSearchActivity.start(activity.activity);
        } else {
            activity.showToast("网络服务异常JF01，请稍后重试！");
        }
    }
}
