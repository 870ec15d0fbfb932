/*
 * Gives every item in the draft list 10 pixels of space above and below, so adjacent items sit 20
 * pixels apart. The left and right offsets are left unchanged.
 */
package com.dalmeren.func;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class DraftItemSpacingDecoration extends RecyclerView.ItemDecoration {
    final DraftActivity activity;

    DraftItemSpacingDecoration(DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = 10;
        outRect.bottom = 10;
    }
}
