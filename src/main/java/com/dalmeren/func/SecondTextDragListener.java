/*
 * When the user drops the description text after dragging, moves descTv's top margin to the drop's
 * y coordinate. The x coordinate and the drag start are ignored.
 */
package com.dalmeren.func;

import com.dalmeren.func.subview.DragTextView;

class SecondTextDragListener implements DragTextView.DragTextListener {
    final StoryVideoActivity activity;

    SecondTextDragListener(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragStop(int x, int y) {
        activity.setViewTopMargin(activity.descTv, y);
    }
}
