/*
 * Spaces items horizontally by column for a three-column grid such as the short-video fragment's.
 */
package com.ixlevel.clip.ui.functioncenter.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RvDecoration extends RecyclerView.ItemDecoration {
    private static final int WIDTH = 12;
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example with WIDTH 12: position 3 is in the first column and gets 24 on the left and 12
        // on the right; position 4 gets 12 on each side; position 5 gets 12 on the left and 24 on
        // the right. Outer edges and gaps between neighbours are therefore all 24. A view with no
        // adapter position (-1) matches no case.
        switch (position%3) {
            case 0:
                outRect.left = WIDTH*2;
                outRect.right = WIDTH;
                break;
            case 1:
                outRect.left = WIDTH;
                outRect.right = WIDTH;
                break;
            case 2:
                outRect.left = WIDTH;
                outRect.right = WIDTH*2;
                break;
        }
    }
}
