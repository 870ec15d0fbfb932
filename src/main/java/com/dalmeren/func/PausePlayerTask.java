/*
 * Runnable that pauses the preview activity's animeManager on whatever thread runs it.
 */
package com.dalmeren.func;

class PausePlayerTask implements Runnable {

    final TextAnimePreviewActivity activity;

    PausePlayerTask(TextAnimePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.animeManager.pause();
    }
}
