/*
 * Runs on the UI thread after the frame extraction task has queued its frames. It refreshes the
 * snippet container's ratio and background. When the activity was launched to return a result, it
 * places each word from the launching intent on its own snippet and indexes the word by that
 * snippet's id.
 */
package com.dalmeren.func;

import com.dalmeren.func.entity.FrameTextWord;

import java.util.List;

class ApplyWordsRunnable implements Runnable {
    final FrameExtractTask frameTask;

    ApplyWordsRunnable(FrameExtractTask frameExtractTask) {
        this.frameTask = frameExtractTask;
    }

    @Override
    public void run() {

        frameTask.activity.snippetContainer.updateRatio();
        frameTask.activity.snippetContainer.refreshBgView();

        if (frameTask.activity.needBack) {
            List<FrameTextWord> words = (List<FrameTextWord>) frameTask.activity.getIntent().getSerializableExtra("words");
            if (words != null && !words.isEmpty()) {
                frameTask.activity.wordsBySnippet.clear();
                for (FrameTextWord w : words) {
                    // The second argument is the word's length, e.g. a word from 1500 to 4000 ms
                    // asks for a 2500 ms range starting at 1500; the returned id is stored on the
                    // word and used as the map key.
                    w.setSnippetId(frameTask.activity.snippetContainer.addSnippetRange(w.getStartTimeMs(), w.getEndTimeMs() - w.getStartTimeMs()));
                    frameTask.activity.wordsBySnippet.put(w.getSnippetId(), w);

                }
            }
        }

    }
}
