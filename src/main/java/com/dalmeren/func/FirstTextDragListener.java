/*
 * When the user drops the title text after dragging, moves titleTv's top margin to the drop's y
 * coordinate. The x coordinate and the drag start are ignored.
 */
package com.dalmeren.func;

import com.dalmeren.func.subview.DragTextView;

class FirstTextDragListener implements DragTextView.DragTextListener {
    final StoryVideoActivity activity;

    FirstTextDragListener(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragStop(int x, int y) {
        activity.setViewTopMargin(activity.titleTv, y);
    }
}
