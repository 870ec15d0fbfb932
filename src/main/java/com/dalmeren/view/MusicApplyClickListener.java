package com.dalmeren.view;

import android.text.TextUtils;
import android.view.View;

class MusicApplyClickListener implements View.OnClickListener {
    final MusicView owner;

    MusicApplyClickListener(MusicView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        // owner.music is checked for null here, since it can become null through
        // setMusic or an event.
        if (owner.callback != null && owner.music != null && !TextUtils.isEmpty(owner.music.getPath())) {
            owner.callback.onMusicSelected(owner.music);
        }
    }
}
