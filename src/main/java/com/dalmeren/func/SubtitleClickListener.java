/*
 * Handles clicks on the subtitle screen by view id: toggling playback, automatic subtitles through
 * audio extraction and a conversion screen, adding or editing a word through TextEditDialog, and
 * deleting the current snippet. The auto, add and edit paths pause playback first. An added or
 * edited word is tied to a snippet, stored in the activity's wordsBySnippet map and shown in the
 * subtitle view. The apply-to-all flag copies text size, color and typeface to every stored word.
 */
package com.dalmeren.func;

import android.view.View;

import com.dalmeren.anime.entity.FrameText;
import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.subview.framewall.SnippetSeekBar;
import com.dalmeren.view.TextEditDialog;

class SubtitleClickListener implements View.OnClickListener {
    final VideoSubtitlesActivity activity;

    SubtitleClickListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playImage) {
            activity.togglePlayback();
        } else if (id == R.id.autoTv) {
            activity.pausePlayback();
            // The converter opens only from the handler's onFinish after a run that did not fail,
            // so audioPath is already set when launchConverter reads it.
            activity.extractAudio(activity.videoPath, () -> launchConverter());
        } else if (id == R.id.addSubtitlesTv) {//增加字幕
            activity.pausePlayback();
            new TextEditDialog(activity, null, (w, allSame) -> addWord(w, allSame)).show();
        } else if (id == R.id.editSubtitlesTv) {//编辑字幕
            activity.pausePlayback();
            FrameTextWord word = activity.wordsBySnippet.get(activity.currentSnippet.id);
            new TextEditDialog(activity, word, (w, allSame) -> applyEditedWord(w, allSame)).show();
        } else if (id == R.id.delBtn) {
            // Removes the snippet from the strip and its word from the map under the same id,
            // keeping the two in step.
            activity.snippetContainer.removeSnippet(activity.currentSnippet.id);
            activity.wordsBySnippet.remove(activity.currentSnippet.id);
        }
    }

    private void launchConverter() {
        ConvertActivity.start(activity, activity.audioPath, activity.convertRequestCode);
    }

    /**
     * The edited word takes the current snippet's start, end and id, cast to int ms, and replaces
     * any map entry for that id.
     */
    private void applyEditedWord(FrameTextWord word, boolean applyForAll) {
        word.setStartTimeMs((int) activity.currentSnippet.start);
        word.setEndTimeMs((int) activity.currentSnippet.end);
        word.setSnippetId(activity.currentSnippet.id);
        activity.wordsBySnippet.put(activity.currentSnippet.id, word);
        activity.showWordText(word);
        if (applyForAll) {//应用到全部文本
            for (FrameText w : activity.wordsBySnippet.values()) {
                w.setTextSize(word.getTextSize());
                w.setTextColor(word.getTextColor());
                w.setTypeFacePath(word.getTypeFacePath());
            }
        }

    }

    private void addWord(FrameTextWord word, boolean applyForAll) {
        // Asks the container for a new 2000 ms snippet, then reads it back by id; the word's start
        // and end come from the stored snippet, not from values chosen here.
        long id = activity.snippetContainer.addSnippet(2000L);
        SnippetSeekBar.Snippet s = activity.snippetContainer.findSnippet(id);
        word.setStartTimeMs((int) s.start);
        word.setEndTimeMs((int) s.end);
        word.setSnippetId(s.id);
        activity.wordsBySnippet.put(s.id, word);
        activity.showWordText(word);

        // The map already holds the new word, so the loop copies its style onto the word itself as
        // well.
        if (applyForAll) {//应用到全部文本
            for (FrameText w : activity.wordsBySnippet.values()) {
                w.setTextSize(word.getTextSize());
                w.setTextColor(word.getTextColor());
                w.setTypeFacePath(word.getTypeFacePath());
            }
        }
    }
}
