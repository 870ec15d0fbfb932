/*
 * Listens to a SoundTouch file writer that produces a processed audio file at path. Errors and
 * progress are only logged and track end is ignored. When writing finishes, whatever the result
 * flag says, it posts to the activity's mHandler to dismiss loading, make path the
 * currentAudioPath and replay through applyAndPlay.
 */
package com.dalmeren.func;

import app.util.Logger;

import com.smp.soundtouchandroid.SoundStreamFileWriter;

class SoundFileWriterListener implements SoundStreamFileWriter.FileWritingListener {


    final TextAnimePreviewActivity activity;

    final String path;

    SoundFileWriterListener(TextAnimePreviewActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onExceptionThrown(String message) {
        Logger.logErrorTagged("jsm", new StringBuilder().append("变音失败 -> ").append(message).toString());
    }

    @Override
    public void onFinishedWriting(boolean result) {
        activity.mHandler.post(() -> {
            activity.dismissLoading();
            activity.currentAudioPath = (SoundFileWriterListener.this.path);
            activity.applyAndPlay();
        });
    }

    @Override
    public void onProgressChanged(int progress, double percent, long time) {
        Logger.logInfo("jsm", new StringBuilder().append("onProgressChanged -> ").append(percent).toString());
    }

    @Override
    public void onTrackEnd(int index) {
    }
}
