/*
 * Gives every item a gap of space on all four sides and pads the RecyclerView by the same amount,
 * so the outer items get the gap too.
 */
package com.dalmeren.func.trim.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Padding is reset only when the left padding differs, so later calls skip the setPadding.
        if (parent.getPaddingLeft() != space) {
            parent.setPadding(space, space, space, space);
            parent.setClipToPadding(false);
        }
        outRect.top = space;
        outRect.bottom = space;
        outRect.left = space;
        outRect.right = space;

    }
}
