/*
 * Swipe-to-refresh listener for the search screen whose onRefresh body is empty, so a swipe starts
 * no reload here.
 */
package com.dalmeren.func.music;

import android.support.v4.widget.SwipeRefreshLayout;

class MusicSearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MusicSearchActivity activity;

    MusicSearchRefreshListener(MusicSearchActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
    }
}
