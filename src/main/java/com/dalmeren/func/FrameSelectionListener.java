/*
 * Keeps the subtitle editing controls of VideoSubtitlesActivity in step with the snippet seek bar.
 * A snippet that is added or becomes centred is tracked as currentSnippet. An added snippet
 * switches the screen to edit mode and loads its saved word, while a removed snippet switches back
 * to add mode with an empty text field.
 */
package com.dalmeren.func;

import android.view.View;

import com.dalmeren.func.entity.FrameTextWord;
import com.dalmeren.func.subview.framewall.SnippetSeekBar;

class FrameSelectionListener implements SnippetSeekBar.OnCenterSnippetListener {
    final VideoSubtitlesActivity activity;

    FrameSelectionListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(SnippetSeekBar.Snippet snippet) {
        activity.currentSnippet = snippet;
    }

    @Override
    public void onRemoved(SnippetSeekBar.Snippet snippet) {
        activity.editSubtitlesTextView.setVisibility(View.GONE);
        activity.delButton.setVisibility(View.GONE);
        activity.addSubtitlesTextView.setVisibility(View.VISIBLE);
        activity.autoTextView.setVisibility(View.VISIBLE);
        activity.clearSubtitleText();
    }

    @Override
    public void onAdded(SnippetSeekBar.Snippet snippet) {
        activity.editSubtitlesTextView.setVisibility(View.VISIBLE);
        activity.delButton.setVisibility(View.VISIBLE);

        activity.addSubtitlesTextView.setVisibility(View.GONE);
        activity.autoTextView.setVisibility(View.GONE);

        // Words are keyed by snippet id, and a snippet with no saved word yet gets a cleared text
        // field instead of the previous snippet's text.
        FrameTextWord word = activity.wordsBySnippet.get(snippet.id);
        if (word != null) {
            activity.showWordText(word);
        } else {
            activity.clearSubtitleText();
        }
        activity.currentSnippet = snippet;
    }
}
