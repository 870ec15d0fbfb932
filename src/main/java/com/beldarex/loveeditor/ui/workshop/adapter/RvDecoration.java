/*
 * Adds horizontal spacing for a three-column layout, choosing the column from adapter position
 * modulo 3.
 */
package com.beldarex.loveeditor.ui.workshop.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RvDecoration extends RecyclerView.ItemDecoration {

    private final static int WIDTH = 12;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Outer edges get 24 px and inner sides 12 px, so each gap between cells is also 24. For
        // example, position 4 gives 1, a middle cell. A detached view gives -1 and gets no offset.
        switch (parent.getChildAdapterPosition(view) % 3) {
            case 0:
                outRect.left = WIDTH * 2;
                outRect.right = WIDTH;
                break;
            case 1:
                outRect.left = WIDTH;
                outRect.right = WIDTH;
                break;
            case 2:
                outRect.left = WIDTH;
                outRect.right = WIDTH * 2;
                break;
            default:
                break;
        }
    }
}
