/*
 * When the subtitle text is dropped, moves subtitlesTv to the drop's y and then re-applies
 * subtitleWords. The margin is set first, so the preview is redrawn at the new position.
 */
package com.dalmeren.func;

import com.dalmeren.func.subview.DragTextView;

class ThirdTextDragListener implements DragTextView.DragTextListener {
    final StoryVideoActivity activity;

    ThirdTextDragListener(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragStop(int x, int y) {
        activity.setViewTopMargin(activity.subtitlesTv, y);
        activity.applySubtitlePreview(activity.subtitleWords);
    }
}
