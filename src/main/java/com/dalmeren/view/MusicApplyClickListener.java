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
        // owner.music must be non-null here, or the call throws; it can become null through
        // setMusic or an event.
        if (owner.callback != null && !TextUtils.isEmpty(owner.music.getPath())) {
            owner.callback.onMusicSelected(owner.music);
        }
    }
}
