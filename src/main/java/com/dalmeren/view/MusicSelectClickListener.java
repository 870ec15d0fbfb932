/*
 * Opens the music picker screen with the owning MusicView's context when the select text is
 * tapped.
 */
package com.dalmeren.view;

import android.view.View;

import com.dalmeren.func.music.MusicSelectActivity;

class MusicSelectClickListener implements View.OnClickListener {
    final MusicView owner;

    MusicSelectClickListener(MusicView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        MusicSelectActivity.start(owner.context);
    }
}
