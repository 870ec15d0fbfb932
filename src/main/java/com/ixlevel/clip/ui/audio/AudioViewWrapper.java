/*
 * Pairs an Audio record with its row's expanded flag, which marks the row whose audio plays and
 * whose effects run.
 */
package com.ixlevel.clip.ui.audio;

import com.ixlevel.objectbox.opus.Audio;

public class AudioViewWrapper {
    private Audio audio;

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    private boolean isExpand;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
